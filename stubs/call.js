// Stand-in test server for the app's backend: the call socket (socket.io, host
// media.messaging-service.example). Call signalling only: who is called, who accepts, leaves or
// ends, and relaying of signals between participants. No media (mediasoup/WebRTC) is served.
'use strict';
const { now, rand } = require('./state');

module.exports = function makeCall(S, io, hub) {
  const callRoom = (ws) => 'call:' + ws;
  const calls = new Map(); // call_id -> {call_id, company_id, host, call_type, group_id, meeting_id, bridge, participants: Map}
  hub.calls = calls;
  const emitCall = (ws, e, p) => io.to(callRoom(ws)).emit(e, p);
  const partJson = (c) => Object.fromEntries([...c.participants].map(([id, p]) => [String(id), Object.assign({ user_id: String(id), is_host: id === c.host ? 1 : 0 }, p)]));
  const callJson = (c, viewer) => ({ call_id: c.call_id, initiator_id: String(c.host), call_type: c.call_type, group_id: c.group_id, meeting_id: c.meeting_id,
    workspace_id: viewer.workspace_id, participants: partJson(c), time: c.time, is_bridge_call: c.bridge ? 1 : 0, title: c.title || '' });
  const activeOf = (companyId, userId) => [...calls.values()].find((c) => c.company_id === companyId && c.participants.has(userId) && c.participants.get(userId).status === 1);
  // Tell everyone in the call (except one user) an event, each with their own workspace id.
  function tell(c, event, body, except) {
    for (const [id] of c.participants) {
      if (id === except) continue;
      const a = S.accountIn(c.company_id, id);
      if (a) emitCall(a.workspace_id, event, Object.assign({}, body, { call_id: c.call_id, workspace_id: a.workspace_id }));
    }
  }
  function endCall(c, by, reason) {
    if (!calls.has(c.call_id)) return;
    calls.delete(c.call_id);
    tell(c, 'end_call', { user_id: String(by), ended_by: String(by), reason: reason || 'ended', call_type: c.call_type });
    // The call is logged in the chat as a call message: answered 20 audio / 12 video, declined
    // 21 / 13, missed 22 / 14 (the types ChatCallView draws).
    const host = S.accountIn(c.company_id, c.host);
    const other = c.group_id ? null : [...c.participants.keys()].find((id) => id !== c.host);
    if (host && (c.group_id || other)) {
      const guests = [...c.participants].filter(([id]) => id !== c.host).map(([, p]) => p);
      const answered = guests.some((p) => p.joined_at), declined = !answered && guests.some((p) => p.status === 3);
      const video = c.call_type === 2;
      const type = answered ? (video ? 12 : 20) : declined ? (video ? 13 : 21) : (video ? 14 : 22);
      const secs = answered ? Math.max(0, Math.round((Date.now() - c.startedMs) / 1000)) : 0;
      hub.postMessage(host, { sender_id: c.host, receiver_id: c.group_id || other, entity: c.group_id ? 2 : 1, message_type: type,
        message: JSON.stringify({ call_id: c.call_id, call_type: c.call_type, start_time: c.time, call_time: c.time, duration: new Date(secs * 1000).toISOString().slice(11, 19),
          receiver_name: c.group_id ? '' : S.nameOf(c.company_id, other) }) });
    }
  }

  hub.onCallSocket = (sock) => {
    const uuid = sock.data.uuid;
    for (const a of S.accountsOf(uuid)) sock.join(callRoom(a.workspace_id));
    const mine = (d) => { const a = S.account(d && d.workspace_id); return a && a.uuid === uuid ? a : undefined; };
    const ack = (cb, ...v) => { if (typeof cb === 'function') cb(...v); };
    const on = (name, fn) => sock.on(name, (...args) => {
      const cb = typeof args[args.length - 1] === 'function' ? args.pop() : undefined;
      try { fn(args[0] || {}, cb); } catch (e) { console.error('call event', name, e); ack(cb, { success: false, message: String(e.message) }); }
    });
    const inCall = (d) => { const a = mine(d), c = calls.get(String(d.call_id || d.room_id)); return a && c && c.company_id === a.company_id && c.participants.has(a.user_id) ? { a, c } : {}; };

    // The caller's ack is (error, call): error is the text "null" when the call was set up.
    on('initiate_call', (d, cb) => {
      const a = mine(d);
      if (!a) return ack(cb, 'Invalid workspace');
      if (activeOf(a.company_id, a.user_id)) return ack(cb, 'You are already in a call');
      const c = { call_id: rand(10), company_id: a.company_id, host: a.user_id, call_type: +d.call_type || 3, group_id: d.group_id ? String(d.group_id) : '',
        meeting_id: d.meeting_id ? String(d.meeting_id) : '', time: now(), startedMs: Date.now(), participants: new Map(), bridge: !!d.is_bridge_call, title: d.title };
      let ids = Object.keys(d.participants || {}).map(Number);
      if (c.group_id) { const g = S.groups.get(+c.group_id); if (!g || !S.isMember(g, a.user_id)) return ack(cb, 'You are not a member of this group'); if (!ids.length) ids = [...g.members.keys()]; }
      ids = ids.filter((id) => S.accountIn(a.company_id, id));
      if (!ids.some((id) => id !== a.user_id)) return ack(cb, 'Nobody to call');
      for (const id of new Set([a.user_id].concat(ids))) {
        const given = (d.participants || {})[String(id)] || {};
        c.participants.set(id, { status: id === a.user_id ? 1 : 0, video_active: +given.video_active || 0, audio_active: given.audio_active == null ? 1 : +given.audio_active,
          video_muted: 0, audio_muted: 0, screen_share_active: 0, joined_at: id === a.user_id ? now() : '' });
      }
      calls.set(c.call_id, c);
      for (const [id, p] of c.participants) {
        if (id === a.user_id) continue;
        const r = S.accountIn(c.company_id, id);
        if (activeOf(c.company_id, id)) { p.status = 2; emitCall(a.workspace_id, 'call_permission', { call_id: c.call_id, user_id: String(id), permission: 2, workspace_id: a.workspace_id }); continue; }
        emitCall(r.workspace_id, 'call_request', callJson(c, r));
      }
      ack(cb, 'null', callJson(c, a));
    });
    // permission 1 accepts, 0 rejects, 2 busy.
    on('call_permission', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, { success: false, message: 'Call not found' });
      const p = c.participants.get(a.user_id), perm = +d.permission;
      p.status = perm === 1 ? 1 : (perm === 2 ? 2 : 3);
      if (perm === 1) p.joined_at = now();
      tell(c, 'call_permission', { user_id: String(a.user_id), permission: perm, call_type: c.call_type }, a.user_id);
      // Other devices of the same user stop ringing.
      emitCall(a.workspace_id, 'stop_join_call_request', { call_id: c.call_id, workspace_id: a.workspace_id });
      ack(cb, { success: true, participants: partJson(c), call_id: c.call_id });
      if (perm !== 1 && ![...c.participants].some(([id, x]) => id !== c.host && (x.status === 0 || x.status === 1))) endCall(c, a.user_id, 'rejected');
    });
    on('end_call', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, { success: false, message: 'Call not found' });
      endCall(c, a.user_id, 'ended');
      ack(cb, { success: true });
    });
    on('leave_call', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, { success: false, message: 'Call not found' });
      c.participants.get(a.user_id).status = 4;
      tell(c, 'leave_call', { user_id: String(a.user_id) }, a.user_id);
      const left = [...c.participants.values()].filter((x) => x.status === 1 || x.status === 0);
      if (left.length < 2) endCall(c, a.user_id, 'left');
      else if (c.host === a.user_id) { const next = [...c.participants].find(([, x]) => x.status === 1); if (next) { c.host = next[0]; tell(c, 'call_update_host', { host_id: String(c.host) }); } }
      ack(cb, { success: true });
    });
    on('exitRoom', (d, cb) => ack(cb, { success: true }));
    on('update_call_socket', (d, cb) => ack(cb, { success: !!mine(d) }));
    on('call_signal', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, { success: false });
      const to = S.accountIn(c.company_id, +d.to);
      if (!to || !c.participants.has(to.user_id)) return ack(cb, { success: false });
      emitCall(to.workspace_id, 'call_signal', Object.assign({}, d, { from: String(a.user_id), workspace_id: to.workspace_id }));
      ack(cb, { success: true });
    });
    on('get_call_participants', (d, cb) => {
      const { c } = inCall(d);
      ack(cb, c ? { success: true, participants: partJson(c), call_type: c.call_type, host_id: String(c.host) } : { success: false, message: 'Call not found' });
    });
    on('my_active_calls', (d, cb) => {
      const a = mine(d);
      const c = a && [...calls.values()].find((x) => x.company_id === a.company_id && x.participants.has(a.user_id) && [0, 1].includes(x.participants.get(a.user_id).status));
      ack(cb, { success: !!a, data: c ? callJson(c, a) : {} });
    });
    on('get_on_call_active_users', (d, cb) => {
      const a = mine(d);
      if (!a) return ack(cb, { success: false });
      const users = [];
      for (const c of calls.values()) if (c.company_id === a.company_id) for (const [id, p] of c.participants) if (p.status === 1) users.push(String(id));
      ack(cb, { success: true, users });
    });
    // Joining a running call: the request goes to the host, who answers with join_call_permission.
    on('request_join_call', (d, cb) => {
      const a = mine(d), c = calls.get(String(d.call_id));
      if (!a || !c || c.company_id !== a.company_id) return ack(cb, { success: false, message: 'Call not found' });
      const host = S.accountIn(c.company_id, c.host);
      if (c.group_id && S.isMember(S.groups.get(+c.group_id), a.user_id) || c.bridge) {
        c.participants.set(a.user_id, { status: 1, video_active: 0, audio_active: 1, video_muted: 0, audio_muted: 0, screen_share_active: 0, joined_at: now() });
        tell(c, 'call_new_participants', { user_id: String(a.user_id), participants: partJson(c) }, a.user_id);
        return ack(cb, { success: true, joined: true, participants: partJson(c), call_type: c.call_type });
      }
      emitCall(host.workspace_id, 'request_join_call', { call_id: c.call_id, user_id: String(a.user_id), name: S.nameOf(a.company_id, a.user_id), workspace_id: host.workspace_id });
      ack(cb, { success: true, joined: false });
    });
    on('join_call_permission', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c || c.host !== a.user_id) return ack(cb, { success: false });
      const who = S.accountIn(c.company_id, +d.user_id);
      if (!who) return ack(cb, { success: false });
      if (+d.permission === 1) {
        c.participants.set(who.user_id, { status: 1, video_active: 0, audio_active: 1, video_muted: 0, audio_muted: 0, screen_share_active: 0, joined_at: now() });
        tell(c, 'call_new_participants', { user_id: String(who.user_id), participants: partJson(c) }, who.user_id);
      }
      emitCall(who.workspace_id, 'join_call_permission', { call_id: c.call_id, permission: +d.permission, participants: partJson(c), workspace_id: who.workspace_id });
      ack(cb, { success: true });
    });
    // Participant state changes that everyone else in the call is told about.
    const flags = { mute_call_audio: 'audio_muted', mute_call_video: 'video_muted', call_user_video_status_updated: 'video_active', end_screen_share: 'screen_share_active' };
    for (const e of Object.keys(flags).concat(['host_mute_audio', 'host_mute_video', 'call_mute_request', 'call_stream_request', 'request_stream', 'stream_permission', 'end_call_stream', 'end_jointly_code'])) {
      on(e, (d, cb) => {
        const { a, c } = inCall(d);
        if (!c) return ack(cb, { success: false });
        if (flags[e]) c.participants.get(a.user_id)[flags[e]] = e === 'end_screen_share' ? 0 : +(d.status != null ? d.status : d[flags[e]] != null ? d[flags[e]] : 1);
        if (e.startsWith('host_') && c.host !== a.user_id) return ack(cb, { success: false, message: 'Only the host can do this' });
        const target = d.to || d.target_user_id;
        if (target && S.accountIn(c.company_id, +target)) { const t = S.accountIn(c.company_id, +target); emitCall(t.workspace_id, e, Object.assign({}, d, { user_id: String(a.user_id), workspace_id: t.workspace_id })); }
        else tell(c, e, Object.assign({}, d, { user_id: String(a.user_id) }), a.user_id);
        ack(cb, { success: true });
      });
    }
    on('call_remove_user', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c || c.host !== a.user_id || !c.participants.has(+d.user_id)) return ack(cb, { success: false });
      c.participants.get(+d.user_id).status = 4;
      tell(c, 'call_remove_user', { user_id: String(d.user_id) });
      ack(cb, { success: true });
    });
    // Bridge calls: a call started for a set of users that others may join.
    on('start_bridge_call', (d, cb) => {
      const a = mine(d);
      if (!a) return ack(cb, { success: false });
      const c = { call_id: rand(10), company_id: a.company_id, host: a.user_id, call_type: +d.call_type || 3, group_id: '', meeting_id: '', time: now(), startedMs: Date.now(), bridge: true, title: d.title || 'Bridge call', participants: new Map() };
      c.participants.set(a.user_id, { status: 1, video_active: 0, audio_active: 1, video_muted: 0, audio_muted: 0, screen_share_active: 0, joined_at: now() });
      calls.set(c.call_id, c);
      for (const id of [].concat(d.users || d.participants || []).map((x) => +(x.user_id || x))) {
        const r = S.accountIn(a.company_id, id);
        if (r && id !== a.user_id) { c.participants.set(id, { status: 0, video_active: 0, audio_active: 1, video_muted: 0, audio_muted: 0, screen_share_active: 0, joined_at: '' }); emitCall(r.workspace_id, 'bridge_call_initiated', callJson(c, r)); }
      }
      ack(cb, { success: true, data: callJson(c, a) });
    });
    on('get_all_bridge_calls', (d, cb) => {
      const a = mine(d);
      ack(cb, { success: !!a, data: a ? [...calls.values()].filter((c) => c.bridge && c.company_id === a.company_id).map((c) => callJson(c, a)) : [] });
    });
    on('check_bridge_call_active', (d, cb) => {
      const a = mine(d), c = calls.get(String(d.call_id));
      ack(cb, { success: !!a, active: !!(a && c && c.bridge && c.company_id === a.company_id) });
    });
    on('bridge_call_data', (d, cb) => {
      const a = mine(d), c = calls.get(String(d.call_id));
      ack(cb, a && c && c.company_id === a.company_id ? { success: true, data: callJson(c, a) } : { success: false });
    });
    // A scheduled meeting starts: its participants are told on both sockets.
    on('start_schedule_call', (d, cb) => {
      const a = mine(d);
      const m = a && S.meetings.find((x) => x.company_id === a.company_id && (String(x.id) === String(d.id) || x.meeting_id === String(d.meeting_id)));
      if (!m || m.host_id !== a.user_id) return ack(cb, { success: false, message: 'Meeting not found' });
      m.status = 1;
      for (const p of m.participants) { const r = S.accountIn(m.company_id, p.user_id); if (r && r.user_id !== a.user_id) emitCall(r.workspace_id, 'cattle_call_meeting_started', { meeting_id: m.meeting_id, id: m.id, workspace_id: r.workspace_id }); }
      ack(cb, { success: true });
    });
    sock.on('disconnect', () => {
      // A user whose every call socket is gone leaves the calls they were in.
      const still = [...io.sockets.sockets.values()].some((s) => s.data.uuid === uuid && s.data.kind === 'call' && s.id !== sock.id);
      if (still) return;
      for (const a of S.accountsOf(uuid)) { const c = activeOf(a.company_id, a.user_id); if (c) { c.participants.get(a.user_id).status = 4; tell(c, 'leave_call', { user_id: String(a.user_id) }, a.user_id);
        if ([...c.participants.values()].filter((x) => x.status <= 1).length < 2) endCall(c, a.user_id, 'left'); } }
    });
  };
};
