/*
 * Drives the plug-in bridge through Page.call, which answers with an ltCallback script string of
 * callback id, code, data and a fourth flag. Synchronous answers are read from the returned
 * string, while sensor events pushed later are read from the web view's last evaluated JavaScript.
 */
package com.lt.plugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lt.app.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void accelerometerSendsEventsInGNegatedUntilStopped() {
        Page page = new Page();
        ShadowSensorManager sensors = shadowOf((SensorManager) page.activity.getSystemService(Context.SENSOR_SERVICE));
        // With no accelerometer registered, support answers "false". It turns "true" on the same
        // page once one is added, so support is checked at each call.
        assertEquals("ltCallback(\"7\",0,\"false\",false)", page.call("sensor_accelerometer", "support", "{}"));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertEquals("ltCallback(\"7\",0,\"true\",false)", page.call("sensor_accelerometer", "support", "{}"));

        page.call("sensor_accelerometer", "start", "{}");
        SensorManager manager = (SensorManager) page.activity.getSystemService(Context.SENSOR_SERVICE);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{4.9f, 0f, -9.8f}).build());
        // The reading (4.9, 0, -9.8) arrives divided by 9.8 and negated: -0.5, -0.0 and 1.0.
        // Unlike the one-off answers, the fourth argument is true for this pushed event.
        assertEquals("ltCallback(\"7\",0,\"[-0.5,-0.0,1.0]\",true)", shadowOf(page.webView).getLastEvaluatedJavascript());

        page.call("sensor_accelerometer", "stop", "{}");
        // stop must unregister the listener; none may remain on the sensor manager.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void unknownPluginOrMethodAnswersAnError() {
        Page page = new Page();
        // Both errors use code -1: an unknown plug-in is named alone, and an unknown method as
        // plugin.method.
        assertEquals("ltCallback(\"7\",-1,\"unknown plugin: nope\",false)", page.call("nope", "support", "{}"));
        assertEquals("ltCallback(\"7\",-1,\"unknown method: video.nope\",false)", page.call("video", "nope", "{}"));
    }
}
