package com.tellaza.push.saas.entity.device;

/**
 * Device enums: model types, functions, SD card states and catalogs.
 */
public final class DHDevice {

    private DHDevice() {
    }

    /**
     * Device type resolved from the device model.
     */
    public enum DeviceType {
        UNKNOWN,
        IPC,
        IPC_TK1,
        IPC_TK3,
        IPC_TC1,
        IPC_TC3,
        IPC_KW12W,
        IPC_HFW,
        IPC_HDW,
        IPDOME,
        DVR,
        NVR,
        HCVR,
        BOX,
        G1,
        INFRARED_SENSOR,
        JACK,
        MOVE_SENSOR,
        CameraAlarm,
        WP2,
        WP3,
        WM1,
        WM2,
        WD1,
        WR1,
        WE1,
        WL1,
        WS1,
        WT1,
        CE_TC5S,
        LOCK,
        K5,
        K8,
        SAM1000,
        SAK923,
        GASK9A,
        TP7
    }

    /**
     * Functions a share may grant, named as in the channel rules.
     */
    public enum Function {
        videoMonitor
    }

    /**
     * State of the device's SD card, named as in the cached device's sdcardStatus.
     */
    public enum SdcardStatus {
        normal,
        empty,
        abnormal
    }

    /**
     * Device catalog, named as in the device's catalog field.
     */
    public enum DeviceCatalog {
        IHG,
        ARC,
        NVR,
        DVR,
        HCVR,
        TS
    }
}
