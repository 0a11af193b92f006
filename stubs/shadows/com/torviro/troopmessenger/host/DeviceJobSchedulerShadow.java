/*
 * Stand-in for the device's job scheduler where Robolectric's differs from it: a Robolectric shadow, registered for
 * every test and the start in src/test/resources/robolectric.properties. On a device, work enqueued for a job
 * (JobScheduler.enqueue, as JobIntentService.enqueueWork does) is run: the system binds the job's service and starts
 * the job (the service's onStartJob), hands the work out through dequeueWork until none is left, then ends the job and
 * unbinds the service. Robolectric's scheduler only keeps the job as pending. Here the job's service is created and
 * bound on the main thread, its job is started with parameters whose callback hands out the job's queued work, and
 * once that is drained (or the service finishes the job) the job ends and the service is unbound and destroyed.
 * Scheduling, cancelling and the pending jobs are Robolectric's.
 */
package com.torviro.troopmessenger.host;

import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class DeviceJobSchedulerShadow extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /** The work not yet handed out, for each running job. */
    private final Map<Integer, ArrayDeque<JobWorkItem>> queued = new HashMap<>();
    private int lastWorkId;

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        int result = super.enqueue(job, work);
        if (result != JobScheduler.RESULT_SUCCESS) return result;
        synchronized (queued) {
            work.setWorkId(++lastWorkId);
            boolean running = queued.containsKey(job.getId());
            queued.computeIfAbsent(job.getId(), id -> new ArrayDeque<>()).add(work);
            if (running) return result; // the running job dequeues it
        }
        new Handler(Looper.getMainLooper()).post(() -> start(job));
        return result;
    }

    /** Binds the job's service and starts the job, whose work the service then dequeues. */
    @SuppressWarnings("unchecked")
    private void start(JobInfo job) {
        ServiceController<? extends Service> service;
        try {
            service = Robolectric.buildService((Class<? extends Service>) Class.forName(job.getService().getClassName())).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no job service " + job.getService(), e);
        }
        IJobCallback.Stub callback = new IJobCallback.Stub() {
            @Override public JobWorkItem dequeueWork(int jobId) {
                synchronized (queued) {
                    JobWorkItem next = queued.get(jobId) == null ? null : queued.get(jobId).poll();
                    if (next == null) end(jobId, service); // the last work is done: the system ends the job
                    return next;
                }
            }
            @Override public boolean completeWork(int jobId, int workId) { return true; }
            @Override public void acknowledgeStartMessage(int jobId, boolean ongoing) { if (!ongoing) end(jobId, service); }
            @Override public void jobFinished(int jobId, boolean reschedule) { end(jobId, service); }
            @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) { }
            @Override public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) { }
            @Override public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) { }
            @Override public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
            @Override public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
            @Override public void setNotification(int jobId, int id, Notification notification, int policy) { }
        };
        try {
            IJobService.Stub.asInterface(service.get().onBind(new Intent().setComponent(job.getService())))
                    .startJob(new JobParameters(callback, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                            null, 0, false, false, false, null, null, null));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private void end(int jobId, ServiceController<? extends Service> service) {
        synchronized (queued) {
            if (queued.remove(jobId) == null) return;
        }
        cancel(jobId);
        new Handler(Looper.getMainLooper()).post(() -> service.unbind().destroy());
    }
}
