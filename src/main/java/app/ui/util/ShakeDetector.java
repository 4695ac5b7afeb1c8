/*
 * Listens to the accelerometer and opens the debug tool route when the device is shaken. start
 * registers the listener and stop removes it. Each reading no closer than 50 ms to the previous
 * one is compared with the last stored reading, and a large enough change per millisecond vibrates
 * the phone and navigates.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

/**
 * 摇一摇检测，触发后打开调试工具页面
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * Starts at 0, so the first reading gives an epoch-sized diffTime and a speed near zero; for
     * example a change of 9.8 divided by that interval never reaches 65.
     */
    public long lastTime;
    public float lastX;
    public float lastY;
    public float lastZ;
    public SensorManager sensorManager = null;
    public Activity activity;//调用者
    public Vibrator vibrator;

    public ShakeDetector(Activity activity) {
        this.activity = activity;
        // The vibrator is taken from the activity at construction and used on every trigger.
        vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void start() {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            // Registers only when an accelerometer exists, at SENSOR_DELAY_GAME rate; otherwise no
            // events ever arrive.
            if (sensorList != null && sensorList.size() > 0) {
                sensorManager.registerListener(this, sensorManager
                                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * Unregisters this listener from all sensors; does nothing if start never ran.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastTime;
        // Readings closer than 50 ms are ignored and do not update the stored values or time.
        if (diffTime < 50) {
            return;
        }
        lastTime = currentTime;
        // 获取传感器的x,y,z轴的加速度
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 距离上一次传感器的变化
        float dealX = x - lastX;
        float dealY = y - lastY;
        float dealZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        double magnitude = Math.sqrt(dealX * dealX
                + dealY * dealY + dealZ * dealZ);
        // Change per millisecond scaled by 100: a change of 40 over 50 ms gives 80 and triggers,
        // while 30 over 50 ms gives 60 and does not.
        double speed = magnitude / diffTime * 100;
        if (speed >= 65) {
            vibrator.vibrate(200);//震动200毫秒
            // Every qualifying reading triggers again; only the 50 ms gate spaces out repeated
            // navigations.
            ARouter.getInstance().build("/debugTool/debugTool").navigation();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
