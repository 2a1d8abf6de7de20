// Stand-in for Baidu location's com.baidu.location.LocationClient: a location device. Its position is what a test
// gives it with setDeviceLocation(); while no position is set, a fix fails (locType 62,
// TypeCriteriaException). Each start(), and each new position while started, reports one fix (locType 161,
// TypeNetWorkLocation) to the registered listeners on the main thread.
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> startedClients = new ArrayList<>();
    private static boolean positionSet;
    private static double deviceLatitude;
    private static double deviceLongitude;
    private static String deviceCity;
    private static String deviceAddress;

    private final Context context;
    private final List<Object> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int foregroundId;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Gives the device its position (bd09ll); started clients report it at once. */
    public static void setDeviceLocation(double latitude, double longitude, String city, String address) {
        positionSet = true;
        deviceLatitude = latitude;
        deviceLongitude = longitude;
        deviceCity = city;
        deviceAddress = address;
        for (LocationClient client : new ArrayList<>(startedClients)) client.report();
    }

    /** Takes the position away: fixes fail again. */
    public static void clearDeviceLocation() {
        positionSet = false;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        startedClients.add(this);
        report();
    }

    public void stop() {
        started = false;
        startedClients.remove(this);
    }

    /** Locating goes on in the background under {@code notification}, which is shown. */
    public void enableLocInForeground(int id, Notification notification) {
        foregroundId = id;
        notifications().notify(id, notification);
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (removeNotification && foregroundId != 0) notifications().cancel(foregroundId);
        foregroundId = 0;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean isStarted() {
        return started;
    }

    private void report() {
        final BDLocation fix = positionSet
                ? new BDLocation(BDLocation.TypeNetWorkLocation, deviceLatitude, deviceLongitude,
                option.needAddress ? deviceCity : null, option.needAddress ? deviceAddress : null)
                : new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            for (Object listener : new ArrayList<>(listeners)) {
                if (listener instanceof BDLocationListener) {
                    ((BDLocationListener) listener).onReceiveLocation(fix);
                } else {
                    ((BDAbstractLocationListener) listener).onReceiveLocation(fix);
                }
            }
        });
    }
}
