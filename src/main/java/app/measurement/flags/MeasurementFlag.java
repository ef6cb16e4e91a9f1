/*
 * Exposes a fixed set of measurement settings as shared instances, each tagged with an integer
 * kind from 5 to 29 that the static initializer assigns. getFlagValue switches on that kind to a
 * single lookup, built from a number, a key name and a constant, and returns the result boxed as a
 * Long, Integer, String or Boolean depending on the case. The same instances also act as a
 * supplier: get ignores the kind and builds a fresh scheduler configuration with per-priority
 * settings on every call. Callers must cast the Object they receive to the type their case
 * returns.
 */
package app.measurement.flags;

import callbacks.Listener;

import com.google.android.gms.internal.measurement.b3_2;
import com.google.android.gms.internal.measurement.c5_2;
import com.google.android.gms.internal.measurement.d3_2;
import com.google.android.gms.internal.measurement.d5_2;
import com.google.android.gms.internal.measurement.e5_2;
import com.google.android.gms.internal.measurement.h3_2;
import com.google.android.gms.internal.measurement.i3_2;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.n4_2;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.internal.measurement.p4_2;
import com.google.android.gms.internal.measurement.p5_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.q5_2;
import com.google.android.gms.internal.measurement.r5_2;
import com.google.android.gms.internal.measurement.x3_2;
import com.google.android.gms.internal.measurement.y3_2;
import com.google.android.gms.internal.measurement.z3_2;

import config.ConfigFlags;
import config.Supplier;

import app.events.BackendPriorityConfig;
import app.events.ConstraintType;
import app.events.SchedulerConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import priority.EventPriority;

import time.Clock;

import ui.HostActivity;

import values.ValueSource;

public final class MeasurementFlag implements ValueSource, Listener, Supplier {
    public static final MeasurementFlag AdIdCacheTimeMillis;
    public static final MeasurementFlag AudienceFilterResultMaxCount;
    public static final MeasurementFlag AttributionMaxQueueTimeMillis;
    public static final MeasurementFlag AttributionUriAuthority;
    public static final MeasurementFlag AttributionUserProperties;
    public static MeasurementFlag current;
    public static final MeasurementFlag DebugUploadIntervalMillis;
    public static final MeasurementFlag DefaultFlagValues;
    public static final MeasurementFlag EnabledFlag;
    public static final MeasurementFlag FirstBooleanFlag;
    public static final MeasurementFlag MaxBundles;
    public static final MeasurementFlag MaxConversionsPerDay;
    public static final MeasurementFlag MaxEventParameterValueLength;
    public static final MeasurementFlag MaxTriggerRegistrationsPerDay;
    public static final MeasurementFlag MonitoringSamplePeriodMillis;
    public static final MeasurementFlag RefreshBlacklistedConfigIntervalMillis;
    public static final MeasurementFlag SecondBooleanFlag;
    public static final MeasurementFlag SecondaryStringFlag;
    public static final MeasurementFlag SgtmBatchRetryMaxCount;
    public static final MeasurementFlag SgtmMinDelayAfterBroadcastMillis;
    public static final MeasurementFlag SgtmSignalUrl;
    public static final MeasurementFlag TestIntFlag;
    public static final MeasurementFlag TestStringFlag;
    public static final MeasurementFlag ThirdBooleanFlag;
    public static final MeasurementFlag UploadBackoffPeriodMillis;
    public static final MeasurementFlag UploadRetryCount;
    /**
     * Selects the branch in getFlagValue and is set only in the constructor. The static block
     * assigns 5 to 29, and any value without a case label falls to the default branch.
     */
    public final int kind;

    public MeasurementFlag(int i) {
        this.kind = i;
    }

    @Override
    public Object getFlagValue() {
        // Kinds without a case label, including 29 and anything outside 5 to 28, take the default
        // branch. ThirdBooleanFlag and any unexpected kind therefore read the same boolean.
        switch (this.kind) {
            case 5:
                {
                    // The cast throws ClassCastException if the object is of another type, so this
                    // case can fail before any value is read.
                    i3_2 flagSource = (i3_2) h3_2.v.u.u;
                    // Unboxing to a primitive boolean throws NullPointerException if get yields
                    // null. The other Boolean cases instead return the boxed value as is.
                    boolean booleanValue = (Boolean) k3_2.b.get();
                    return new Boolean(booleanValue);
                }
            case 6:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // The Long constant paired with this key is 3600000, which is one hour when
                    // read as milliseconds.
                    return (Long) d3_2.a.f(1, 3600000L, "measurement.app_uninstalled_additional_ad_id_cache_time").get();
                }
            case 7:
                {
                    List allFlags = ConfigFlags.allFlags;
                    p3_2 flagSource = (p3_2) o3_2.v.u.u;
                    return (String) q3_2.b.get();
                }
            case 8:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // A plain cast narrows the Long to int and keeps only the low 32 bits: 10000
                    // stays 10000, but 4294967296 (2^32) would become 0. The value the caller
                    // receives is an Integer, not a Long.
                    return (int) ((Long) d3_2.a.f(68, 10000L, "measurement.upload.max_conversions_per_day").get())
                            .longValue();
                }
            case 9:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // String lookups take the number, then the key, then the string constant.
                    // Numeric lookups put the Long before the key, so the two call shapes are not
                    // interchangeable.
                    return (String) d3_2.a.h(16, "measurement.sgtm.google_signal.url",
                            "https://app-measurement.com/s/d").get();
                }
            case 10:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // 86400000 is 24 hours when read as milliseconds.
                    return (Long) d3_2.a.f(29, 86400000L, "measurement.monitoring.sample_period_millis").get();
                }
            case 11:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // Narrowed to int like the other count cases; the constant 10 fits without
                    // change.
                    return (int) ((Long) d3_2.a.f(42, 10L, "measurement.sgtm.batch.retry_max_count").get()).longValue();
                }
            case 12:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    return (Long) d3_2.a.f(49, 1000L, "measurement.sgtm.upload.min_delay_after_broadcast").get();
                }
            case 13:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // 43200000 is 12 hours when read as milliseconds.
                    return (Long) d3_2.a.f(63, 43200000L, "measurement.upload.backoff_period").get();
                }
            case 14:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    return (Long) d3_2.a.f(9, 1000L, "measurement.upload.debug_upload_interval").get();
                }
            case 15:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // 604800000 is 7 days when read as milliseconds.
                    return (Long) d3_2.a.f(34, 604800000L, "measurement.upload.refresh_blacklisted_config_interval")
                            .get();
                }
            case 16:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    return (int) ((Long) d3_2.a.f(76, 6L, "measurement.upload.retry_count").get()).longValue();
                }
            case 17:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    return (int) ((Long) d3_2.a.f(22, 200L, "measurement.audience.filter_result_max_count").get())
                            .longValue();
                }
            case 18:
                {
                    List allFlags = ConfigFlags.allFlags;
                    // Kinds 18 and 19 go through n4_2 and p4_2 rather than b3_2 and d3_2, so they
                    // depend on a different pair of classes from the other numeric and string
                    // cases.
                    n4_2.v.get();
                    return (String) p4_2.a.h(5, "measurement.test.string_flag", "---").get();
                }
            case 19:
                {
                    List allFlags = ConfigFlags.allFlags;
                    n4_2.v.get();
                    // The constant -2 is negative, and the int cast keeps it as -2 because it fits
                    // in 32 bits.
                    return (int) ((Long) p4_2.a.f(3, -2L, "measurement.test.int_flag").get()).longValue();
                }
            case 20:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    return (int) ((Long) d3_2.a.f(19, 500L, "measurement.upload.max_event_parameter_value_length").get())
                            .longValue();
                }
            case 21:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    return (int) ((Long) d3_2.a.f(67, 100L, "measurement.upload.max_bundles").get()).longValue();
                }
            case 22:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    return (String) d3_2.a.h(56, "measurement.rb.attribution.uri_authority", "google-analytics.com")
                            .get();
                }
            case 23:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // No parsing happens here: the raw string, with its '|' and ',' separators, is
                    // returned whole.
                    return (String) d3_2.a.h(80, "measurement.rb.attribution.user_properties", "_npa,npa|_fot,fot")
                            .get();
                }
            case 24:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // 864000000 is 10 days when read as milliseconds.
                    return (Long) d3_2.a.f(57, 864000000L, "measurement.rb.attribution.max_queue_time").get();
                }
            case 25:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    return (int) ((Long) d3_2.a.f(24, 1000L, "measurement.rb.max_trigger_registrations_per_day").get())
                            .longValue();
                }
            case 26:
                {
                    List allFlags = ConfigFlags.allFlags;
                    b3_2.v.get();
                    // Boolean lookups use a third call shape, b, which takes the number, the key
                    // and a boolean last. Without unboxing, a null result passes straight through
                    // to the caller.
                    return (Boolean) d3_2.a.b(10, "measurement.config.default_flag_values", true).get();
                }
            case 27:
                {
                    List allFlags = ConfigFlags.allFlags;
                    // Same shape as case 5, but the Boolean is returned boxed, so a null does not
                    // throw here.
                    y3_2 flagSource = (y3_2) x3_2.v.u.u;
                    return (Boolean) z3_2.a.get();
                }
            case 28:
                {
                    List allFlags = ConfigFlags.allFlags;
                    q5_2 flagSource = (q5_2) p5_2.v.u.u;
                    return (Boolean) r5_2.a.get();
                }
            default:
                {
                    List allFlags = ConfigFlags.allFlags;
                    d5_2 flagSource = (d5_2) c5_2.v.u.u;
                    return (Boolean) e5_2.a.get();
                }
        }
    }

    /**
     * Does nothing, so a configuration change leaves every instance and every value it returns
     * untouched.
     */
    @Override
    public void onConfigChanged(HostActivity hostActivity) {
    }

    /**
     * Builds a new SchedulerConfig from a fresh Clock and a map of per-priority settings. The kind
     * field plays no part, so every instance returns an equivalent configuration, and each call
     * allocates new objects.
     */
    @Override
    public Object get() {
        Clock clock = new Clock();
        HashMap hashMap = new HashMap();
        Set set = Collections.EMPTY_SET;
        if (set == null) {
            throw new NullPointerException("Null flags");
        }
        // DEFAULT gets 30000 and 86400000 (30 seconds and 24 hours if read as milliseconds)
        // together with the empty set.
        BackendPriorityConfig defaultConfig = new BackendPriorityConfig(30000L, 86400000L, set);
        hashMap.put(EventPriority.DEFAULT, defaultConfig);
        if (set == null) {
            throw new NullPointerException("Null flags");
        }
        // HIGHEST differs from DEFAULT only in its first value, 1000 instead of 30000, and shares
        // the same empty set.
        BackendPriorityConfig highestConfig = new BackendPriorityConfig(1000L, 86400000L, set);
        hashMap.put(EventPriority.HIGHEST, highestConfig);
        if (set == null) {
            throw new NullPointerException("Null flags");
        }
        // VERY_LOW alone carries a non-empty set: an unmodifiable one-element set holding
        // ConstraintType.DEVICE_IDLE.
        Set unmodifiableSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(ConstraintType.DEVICE_IDLE)));
        if (unmodifiableSet == null) {
            throw new NullPointerException("Null flags");
        }
        // VERY_LOW uses 86400000 for both values.
        BackendPriorityConfig veryLowConfig = new BackendPriorityConfig(86400000L, 86400000L, unmodifiableSet);
        hashMap.put(EventPriority.VERY_LOW, veryLowConfig);
        // Compares the number of distinct keys with the number of EventPriority constants. With
        // three entries it passes only if the enum declares at most three, so a new constant
        // without a matching put makes every call throw IllegalStateException.
        if (hashMap.keySet().size() < EventPriority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap();
        return new SchedulerConfig(clock, hashMap);
    }

    static {
        // Kinds run 5 through 29 in declaration order and must match the case labels in
        // getFlagValue; ThirdBooleanFlag's 29 relies on the default branch.
        EnabledFlag = new MeasurementFlag(5);
        AdIdCacheTimeMillis = new MeasurementFlag(6);
        SecondaryStringFlag = new MeasurementFlag(7);
        MaxConversionsPerDay = new MeasurementFlag(8);
        SgtmSignalUrl = new MeasurementFlag(9);
        MonitoringSamplePeriodMillis = new MeasurementFlag(10);
        SgtmBatchRetryMaxCount = new MeasurementFlag(11);
        SgtmMinDelayAfterBroadcastMillis = new MeasurementFlag(12);
        UploadBackoffPeriodMillis = new MeasurementFlag(13);
        DebugUploadIntervalMillis = new MeasurementFlag(14);
        RefreshBlacklistedConfigIntervalMillis = new MeasurementFlag(15);
        UploadRetryCount = new MeasurementFlag(16);
        AudienceFilterResultMaxCount = new MeasurementFlag(17);
        TestStringFlag = new MeasurementFlag(18);
        TestIntFlag = new MeasurementFlag(19);
        MaxEventParameterValueLength = new MeasurementFlag(20);
        MaxBundles = new MeasurementFlag(21);
        AttributionUriAuthority = new MeasurementFlag(22);
        AttributionUserProperties = new MeasurementFlag(23);
        AttributionMaxQueueTimeMillis = new MeasurementFlag(24);
        MaxTriggerRegistrationsPerDay = new MeasurementFlag(25);
        DefaultFlagValues = new MeasurementFlag(26);
        FirstBooleanFlag = new MeasurementFlag(27);
        SecondBooleanFlag = new MeasurementFlag(28);
        ThirdBooleanFlag = new MeasurementFlag(29);
    }
}
