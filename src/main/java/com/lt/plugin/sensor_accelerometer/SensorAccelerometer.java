/*
 * Streams accelerometer readings to a single plugin callback. start looks up the default
 * accelerometer, stores the callback in a shared field and registers this object as listener; stop
 * unregisters it and clears the field. support only reports whether a sensor manager and such a
 * sensor exist. Each reading arrives in onSensorChanged, is rescaled in place and sent as a string
 * through PluginBridge while the field is non-null.
 */
package com.lt.plugin.sensor_accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginModule;
import com.lt.plugin.PluginUtils;

import org.json.JSONObject;

public class SensorAccelerometer implements SensorEventListener, PluginModule {
    private PluginCallback callback = null;

    public void support(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        boolean support = sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!=null;
        PluginBridge.sendSupported(support, callback);
    }

    public void start(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager==null)return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if(sensor==null)return;
        // Unregistering first means a repeated start replaces the callback instead of registering
        // this listener twice.
        sensorManager.unregisterListener(this, sensor);
        this.callback=callback;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop(JSONObject arguments, PluginActivity activity, PluginCallback callback) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager==null)return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if(sensor==null)return;
        sensorManager.unregisterListener(this, sensor);
        this.callback=null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings that arrive after stop, or before any start, are dropped here.
        if(callback==null)return;
        //换算为以重力加速度为单位的值，并取反
        if(event.values!=null){
            for(int i=0;i<event.values.length;i++){
                // Example: a value of 9.8 becomes -1.0 and -4.9 becomes 0.5; the event's own array
                // is overwritten rather than copied.
                event.values[i]=-event.values[i]/9.8f;
            }
        }
        PluginBridge.sendResult(0,PluginUtils.arrayToString(event.values),callback,true);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
