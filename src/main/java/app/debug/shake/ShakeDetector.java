/*
 * Listens to the accelerometer for one activity. When readings change fast enough, it vibrates and
 * opens the debug tool route through ARouter. start registers the listener at game rate and stop
 * removes it. Between events, onSensorChanged keeps the last accepted time and the x, y, z values
 * so it can compute a rate of change. The activity is held weakly, so start does nothing once it
 * has been collected.
 */
package app.debug.shake;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShakeDetector implements SensorEventListener {

    public Vibrator vibrator;
    public SensorManager sensorManager = null;

    // 上次检测时间
    public long lastShakeTime;
    // 上次的x, y, z坐标
    public float lastX, lastY, lastZ;

    // 弱引用
    public WeakReference<Activity> activityRef;

    public ShakeDetector(Activity activity) {
        activityRef = new WeakReference<>(activity);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // 开始注册监听器
    public void start() {
        Context context = activityRef.get();
        if (context == null) {
            return;
        }
        // 获得传感器管理器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // The list check means registration happens only on devices that have an
            // accelerometer; on other devices getDefaultSensor would return null.
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (sensors != null && sensors.size() > 0) {
                // 注册监听器
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    // 注销监听器
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long diffTime = currentTime - lastShakeTime;
        // Events within 50 ms of the last accepted one are dropped without updating the stored
        // time or coordinates, so the next delta spans from the last accepted sample.
        if (diffTime < 50) {
            return;
        }
        lastShakeTime = currentTime;
        // 现在的时间变成last时间
        // 获得x，y，z坐标
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        // 获得x, y, z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;

        // Change magnitude per millisecond, scaled by 100. For example, deltas of 24, 32 and 0
        // over 50 ms give 40 / 50 * 100 = 80, which passes the threshold of 65; the same change
        // over 100 ms gives only 40. The first event is measured against time zero, and that huge
        // interval keeps it far below the threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 100;
        // 达到阈值
        if (speed >= 65) {
            vibrator.vibrate(200);
            ARouter.getInstance().build("/debugTool/debugTool").navigation();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

}
