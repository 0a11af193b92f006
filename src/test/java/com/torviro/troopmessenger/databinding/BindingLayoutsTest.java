/*
 * Finds every generated view binding in the databinding package by listing the compiled class
 * files on the classpath. It calls each one's static inflate(LayoutInflater) and gathers all
 * failures into a single assertion. Data-binding classes, and bindings without a one-argument
 * inflate, are skipped. A view binding's inflate looks up each view it binds and throws when one
 * is missing, so each failure names the binding and the cause.
 */
package com.torviro.troopmessenger.databinding;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;

import com.torviro.troopmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

/** Every view binding in the build inflates its layout and finds each view it binds, with the class it declares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingLayoutsTest {
    @Test
    public void everyBindingFindsItsViewsInItsLayout() throws Exception {
        // The inflater uses the app's LightTheme so that theme attributes referenced by the
        // layouts resolve.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.LightTheme));
        List<String> names = new ArrayList<>();
        // Each resource URL for the package is read as a directory, so the classes must be on the
        // classpath as plain files rather than inside a jar.
        for (URL dir : Collections.list(getClass().getClassLoader().getResources("com/torviro/troopmessenger/databinding"))) {
            names.addAll(Arrays.asList(new File(dir.toURI()).list()));
        }
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (String name : names) {
            // Only names ending in Binding.class qualify, which leaves out nested classes such as
            // FooBinding$1.class.
            if (!name.endsWith("Binding.class")) continue;
            Class<?> type = Class.forName("com.torviro.troopmessenger.databinding." + name.replace(".class", ""));
            if (!ViewBinding.class.isAssignableFrom(type) || ViewDataBinding.class.isAssignableFrom(type)) continue;
            Method inflate;
            try {
                inflate = type.getMethod("inflate", LayoutInflater.class);
            } catch (NoSuchMethodException merge) {
                continue; // <merge> layouts bind into a parent only
            }
            checked++;
            try {
                // Exceptions thrown inside inflate arrive wrapped. Their cause is recorded and the
                // loop goes on, so one run reports every broken layout.
                inflate.invoke(null, inflater);
            } catch (InvocationTargetException e) {
                failures.add(type.getSimpleName() + ": " + e.getCause());
            }
        }
        // Guards against a vacuous pass when the scan finds no binding classes.
        assertTrue("no binding checked", checked > 0);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
