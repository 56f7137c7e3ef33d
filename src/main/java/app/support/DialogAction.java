package app.support;

/**
 * Inserting, removing or reordering a constant changes ordinal() of every later one. New constants
 * go at the end, and retired ones keep their place.
 */
public enum DialogAction {
    /**
     * Restore user or stock permissions
     */
    RESET_PERM,

    /**
     * Delete the battery graph history
     */
    DELETE_BATTERY,

    /**
     * Reboot the device
     */
    REBOOT,

    /**
     * Test underlying SD card (external storage)
     */
    TEST_SD,

    /**
     * Reset the sysctl to kernel default
     */
    RESET_SYSCTL,

    /**
     * Wipe the Dalvik cache
     */
    WIPE_DALVIK,

    /**
     * Clear some application data
     */
    CLEAR_DATA,

    /**
     * Move some application to/from external storage (SD card)
     */
    MOVE,
    /**
     * Restore the markers color table to default
     */
    MARKERS_COLOR,

    /**
     * Restore ourself to default settings
     */
    RESTORE_ME,
    /**
     * Delete selected item
     */
    DELETE,

    /**
     * Clears the app history data
     */
    CLEAR_HISTORY,

    /**
     * Clears the statistics data
     */
    CLEAR_STATS,

    /**
     * Reset all the battery estimates
     */
    CLEAR_ESTIMATES,

    /**
     * Message to tell the user probably need root to continue.
     */
    ROOT_REQUEST,

    /**
     * Message to tell the user that the operation is permanent.
     */
    PERMANENT,

    /**
     * Holds its position only. Deleting it shifts every later ordinal.
     */
    UNUSED3,

    /**
     * update stored capacity value to user provided
     */
    UPDATE_CAPACITY,

    /**
     * remove (delete) one backup
     */
    DELETE_BACKUP,

    /**
     * remove (delete) one prop entry
     */
    DELETE_PROP,

    /**
     * Remove one favorite entry
     */
    DELETE_FAVS,


    /**
     * remove (delete) one net routing entry
     */
    DELETE_NET,

    /**
     * Message about advanced settings
     */
    ADVANCED,

    /**
     * Confirm a reset, using a YES/NO dialog.
     */
    RESET_YESNO,

    /**
     * The user tried to set a recording update rate that is too fast.
     */
    RECORD_RATE_TOO_FAST1,

    /**
     * The user tried to set a recording update rate that is too fast.
     */
    RECORD_RATE_TOO_FAST2,

    /**
     * Confirm deleting a recording
     */
    DELETE_RECORDING,

    /**
     * Confirm to delete all recorded data
     */
    DELETE_ALL_RECORDINGS,

    /**
     * Confirm to delete some recorded data
     */
    DELETE_SOME_RECORDINGS,

    /**
     * Message for chosen CPU behavior with multicore
     */
    MULTI_CORE_CPU,


    /**
     * remove (delete) one charger
     */
    DELETE_CHARGER,

    EXIT_EXPLORER,

    /**
     * Warning to enable the feature or not
     */
    USE_FIREWALL,
    /**
     * allow edit/translation of the items
     */
    TRANSLATION,

    /**
     * Also a position holder, like the other UNUSED entries.
     */
    UNUSED4,

    GAMMA,
    /**
     * confirm deleting the current recording
     */
    DELETE_CURRENT_RECORDING,

    /**
     * Kept so the constants after it keep their ordinals.
     */
    UNUSED5,

    BOOT_SCHEDULE,

    /**
     * Kept so the constants after it keep their ordinals.
     */
    UNUSED6,

    APP_DATA_LINKED,
    /**
     * warn user about battery icon protection
     */
    REMOVE_BATTERY_ICON,

    /**
     * Kept only for its position.
     */
    UNUSED7,

    /**
     * remove app locker
     */
    REMOVE_APP_LOCKER,
    /**
     * warn user about SD link protection
     */
    ADD_SD_LINK,
    /**
     * warn user about SD link protection
     */
    REMOVE_SD_LINK,

    /**
     * UNUSED8 and UNUSED9 both keep their positions.
     */
    UNUSED8,

    UNUSED9,

    /**
     * remove one profile
     */
    DELETE_PROFILE,
    /**
     * remove one schedule
     */
    DELETE_SCHEDULE,
    /**
     * Remove a watch
     */
    DELETE_WATCH,
    /**
     * remove a profile stat
     */
    DELETE_PROFILE_STAT,
    /**
     * delete one marker
     */
    DELETE_MARKER,

    /**
     * Crystalize the SU access
     */
    CRYSTALIZE_WARNING,
    /**
     * Feature needs to ask permission
     */
    PERMISSION_USE_FIREWALL,
    /**
     * Ask for APKs installation
     */
    INSTALL_APKS,

    /**
     * Still declared, so the constants after it keep their ordinals.
     */
    OBSOLETE_DEFAULT_SMS,
    /**
     * Confirm root operation
     */
    ROOT_CONFIRM,
    /**
     * Warn about support limitations
     */
    SUPPORT_WARNING,

    MNT_FIX,

    ROOT_INSTALL_SYS_APK,

    /**
     * Kept only for its position.
     */
    UNUSED11,

    OWNER_INFORMATION,

    /**
     * Fix permissions failed on this device
     */
    FIX_PERMS_WARNING,

    /**
     * Kept only for its position.
     */
    UNUSED12,

    /**
     * Clears all the stats
     */
    DELETE_ALL_STATS,

    /**
     * Move app data before moving the app
     */
    MOVE_APP_DATA,

    /**
     * Warn about a feature being tested
     */
    WARNING_TEST_FEATURE,

    /**
     * Delete call log and SMS backups
     */
    DELETE_CALL_BACKUP,

    /**
     * Kept only for its position.
     */
    UNUSED13,

    BACKUP_WARNING,

    /**
     * Do we really want to reset all the tweaks?
     */
    RESET_TWEAKS,

    /**
     * Kept only for its position.
     */
    UNUSED14,

    FLASH_NOW,

    RECOVERY_INSTALLED,

    REMOVE_ALARM_ICON,

    RESET_APP,

    REMOVE_SD_PROTECTION_IMPOSSIBLE,

    GRANT_USAGE,

    /**
     * Still declared, so the constants after it keep their ordinals.
     */
    OBSOLETE_SEND_SMS,

    GRANT_FORCE_STOP,

    MISSING_DATA,

    DOZED_APP,

    /** Read the device logs and share */
    READ_LOGS,

    DELETE_FAVS_URI,

    /** Confirm resetting SMS database */
    CLEAR_SMS,

    /** Confirm resetting call log database */
    CLEAR_CALLLOG,

    /** Confirm resetting a stored billing cycle */
    DELETE_CYCLE,

    GRANT_BACKUP,

    DEBLOAT,

    DEBLOAT_INFO,

    CLEAR_CONTACT,

    CLEAR_CALENDAR,

    /** Confirm resetting Wifi data */
    CLEAR_WIFI,

    /** Confirm deleting selected Wifi backups */
    DELETE_WIFI_BACKUP,

    DRAW_ALERT,

    GRANT_CLEAR_CACHE,

    GRANT_LIMIT,

    DELETE_PERIOD,
    /** Go with a full root backup */
    CONFIRM_ALL_BACKUP,

    AUTO_KILL,
    /** Remove calibration data */
    CLEAR_CALIBRATIONS,
}
