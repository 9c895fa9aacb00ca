/*
 * Protobuf-nano messages for the config server. The client fills a ConfigRequest or TimeRequest
 * and parses the server's ConfigResponse or TimeResponse. Each class has the same three methods.
 * writeTo emits the set fields in field-number order. computeSerializedSize adds up exactly the
 * same fields under the same conditions, and MessageNano sizes the output buffer from that total.
 * mergeFrom reads tags in a loop until input ends. When a field is added or removed, all three
 * methods must change together, or the size stops matching the bytes written.
 */
package com.galnora.ads.sync;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Protobuf-nano messages of the config server's API, in the shape protoc's javanano generator
 * gives them. Fields left at their default (0, false, "" or null) are not written.
 */
public final class ApiProto {

    /**
     * Never instantiated; ApiProto only groups the message classes and the shared hasText check.
     */
    private ApiProto() {
    }

    /**
     * Treats null and "" alike as absent, so a string field left null is skipped instead of
     * reaching writeString. Both the write path and the size path use it, which keeps them in
     * step.
     */
    private static boolean hasText(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Sent inside ConfigRequest as field 10. Both strings start as "", so an untouched instance
     * serializes to zero bytes.
     */
    public static final class DeviceInfo extends MessageNano {
        public String androidId = "";
        public String country = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in number order. Readers accept any order, but the size computed below
            // must count exactly these writes.
            if (hasText(androidId)) output.writeString(1, androidId);
            if (hasText(country)) output.writeString(2, country);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must mirror writeTo field for field. A mismatch leaves the buffer either too small
            // for the writes or with unused bytes.
            int size = super.computeSerializedSize();
            if (hasText(androidId)) size += CodedOutputByteBufferNano.computeStringSize(1, androidId);
            if (hasText(country)) size += CodedOutputByteBufferNano.computeStringSize(2, country);
            return size;
        }

        @Override
        public DeviceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the buffer or at the end of an enclosing
                // message's length limit, which ends the loop through case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A tag packs field number and wire type as field << 3 | type. 10 is field 1
                    // with type 2, length-delimited.
                    case 10:
                        androidId = input.readString();
                        break;
                    // 18 = 2 << 3 | 2: field 2, length-delimited.
                    case 18:
                        country = input.readString();
                        break;
                    default:
                        // Unknown tags are skipped, so fields the server adds later don't break
                        // parsing. false comes back only for an end-group tag, which ends this
                        // message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Sent inside ConfigRequest as field 11, carrying a single flag.
     */
    public static final class Settings extends MessageNano {
        public boolean boostCharging;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // false is the proto default, so only true is written, and a missing field reads back
            // as false.
            if (boostCharging) output.writeBool(1, boostCharging);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (boostCharging) size += CodedOutputByteBufferNano.computeBoolSize(1, boostCharging);
            return size;
        }

        @Override
        public Settings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = 1 << 3 | 0: field 1 as a varint.
                    case 8:
                        boostCharging = input.readBool();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Built by the client for each config fetch. Every field is optional on the wire, and a value
     * equal to its default is not sent.
     */
    public static final class ConfigRequest extends MessageNano {
        public String packageName = "";
        public String versionCode = "";
        public String versionName = "";
        public String channel = "";
        public String appKey = "";
        public int facebookShowCount;
        public int admobShowCount;
        public long initServerTime;
        public boolean firstRequest;
        /**
         * The sub-messages start null and are sent only once assigned.
         */
        public DeviceInfo device;
        public Settings settings;
        public boolean floatingEnabled;
        public boolean shcReady;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (hasText(packageName)) output.writeString(1, packageName);
            if (hasText(versionCode)) output.writeString(2, versionCode);
            if (hasText(versionName)) output.writeString(3, versionName);
            if (hasText(channel)) output.writeString(4, channel);
            if (hasText(appKey)) output.writeString(5, appKey);
            // The int32 counts leave zero off the wire. A negative value is sign-extended to a
            // ten-byte varint.
            if (facebookShowCount != 0) output.writeInt32(6, facebookShowCount);
            if (admobShowCount != 0) output.writeInt32(7, admobShowCount);
            if (initServerTime != 0L) output.writeInt64(8, initServerTime);
            if (firstRequest) output.writeBool(9, firstRequest);
            // A non-null but empty DeviceInfo is still written, as its tag and a zero length.
            if (device != null) output.writeMessage(10, device);
            if (settings != null) output.writeMessage(11, settings);
            if (floatingEnabled) output.writeBool(12, floatingEnabled);
            if (shcReady) output.writeBool(13, shcReady);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (hasText(packageName)) size += CodedOutputByteBufferNano.computeStringSize(1, packageName);
            if (hasText(versionCode)) size += CodedOutputByteBufferNano.computeStringSize(2, versionCode);
            if (hasText(versionName)) size += CodedOutputByteBufferNano.computeStringSize(3, versionName);
            if (hasText(channel)) size += CodedOutputByteBufferNano.computeStringSize(4, channel);
            if (hasText(appKey)) size += CodedOutputByteBufferNano.computeStringSize(5, appKey);
            if (facebookShowCount != 0) size += CodedOutputByteBufferNano.computeInt32Size(6, facebookShowCount);
            if (admobShowCount != 0) size += CodedOutputByteBufferNano.computeInt32Size(7, admobShowCount);
            if (initServerTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(8, initServerTime);
            if (firstRequest) size += CodedOutputByteBufferNano.computeBoolSize(9, firstRequest);
            // computeMessageSize adds the tag, the length prefix and the nested message's own
            // serialized size.
            if (device != null) size += CodedOutputByteBufferNano.computeMessageSize(10, device);
            if (settings != null) size += CodedOutputByteBufferNano.computeMessageSize(11, settings);
            if (floatingEnabled) size += CodedOutputByteBufferNano.computeBoolSize(12, floatingEnabled);
            if (shcReady) size += CodedOutputByteBufferNano.computeBoolSize(13, shcReady);
            return size;
        }

        @Override
        public ConfigRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10, 18, 26, 34 and 42 are fields 1 to 5, length-delimited: 1 << 3 | 2 = 10,
                    // then steps of 8.
                    case 10:
                        packageName = input.readString();
                        break;
                    case 18:
                        versionCode = input.readString();
                        break;
                    case 26:
                        versionName = input.readString();
                        break;
                    case 34:
                        channel = input.readString();
                        break;
                    case 42:
                        appKey = input.readString();
                        break;
                    // 48, 56, 64 and 72 are fields 6 to 9 as varints, e.g. 6 << 3 = 48.
                    case 48:
                        facebookShowCount = input.readInt32();
                        break;
                    case 56:
                        admobShowCount = input.readInt32();
                        break;
                    case 64:
                        initServerTime = input.readInt64();
                        break;
                    case 72:
                        firstRequest = input.readBool();
                        break;
                    // 82 = 10 << 3 | 2. A second field-10 entry merges into the DeviceInfo already
                    // held instead of replacing it.
                    case 82:
                        if (device == null) device = new DeviceInfo();
                        input.readMessage(device);
                        break;
                    case 90:
                        // 90 = 11 << 3 | 2, with the same merge rule applied to settings.
                        if (settings == null) settings = new Settings();
                        input.readMessage(settings);
                        break;
                    // 96 and 104 are fields 12 and 13 as varints.
                    case 96:
                        floatingEnabled = input.readBool();
                        break;
                    case 104:
                        shcReady = input.readBool();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Wire form of an ad slot. It has no key field, unlike the db package's AdSlot of the same
     * simple name, so code that uses both needs qualified names.
     */
    public static final class AdSlot extends MessageNano {
        public String tag = "";
        public int position;
        public int style;
        public int partner;
        public int priority;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Strings and ints alike are written only when non-default, so a slot whose fields are
            // all zero or empty serializes to nothing.
            if (hasText(tag)) output.writeString(1, tag);
            if (position != 0) output.writeInt32(2, position);
            if (style != 0) output.writeInt32(3, style);
            if (partner != 0) output.writeInt32(4, partner);
            if (priority != 0) output.writeInt32(5, priority);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (hasText(tag)) size += CodedOutputByteBufferNano.computeStringSize(1, tag);
            if (position != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, position);
            if (style != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, style);
            if (partner != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, partner);
            if (priority != 0) size += CodedOutputByteBufferNano.computeInt32Size(5, priority);
            return size;
        }

        @Override
        public AdSlot mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Named t because tag is already this message's string field.
                int t = input.readTag();
                switch (t) {
                    case 0:
                        return this;
                    // 10 is field 1, the tag string. 16, 24, 32 and 40 are fields 2 to 5 as
                    // varints, each field << 3.
                    case 10:
                        tag = input.readString();
                        break;
                    case 16:
                        position = input.readInt32();
                        break;
                    case 24:
                        style = input.readInt32();
                        break;
                    case 32:
                        partner = input.readInt32();
                        break;
                    case 40:
                        priority = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, t)) return this;
                        break;
                }
            }
        }
    }

    /**
     * One key/value string pair. ConfigResponse carries a list of them as field 10.
     */
    public static final class PrefEntry extends MessageNano {
        public String key = "";
        public String value = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // With both strings empty nothing is written here, yet the parent still emits the
            // entry as a zero-length message, so it keeps its place in the list.
            if (hasText(key)) output.writeString(1, key);
            if (hasText(value)) output.writeString(2, value);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (hasText(key)) size += CodedOutputByteBufferNano.computeStringSize(1, key);
            if (hasText(value)) size += CodedOutputByteBufferNano.computeStringSize(2, value);
            return size;
        }

        @Override
        public PrefEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        key = input.readString();
                        break;
                    case 18:
                        value = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Parsed from the server's reply. The arrays start empty rather than null, so the loops below
     * work on a fresh instance.
     */
    public static final class ConfigResponse extends MessageNano {
        public AdSlot[] adSlots = new AdSlot[0];
        public boolean boostCharging;
        public long boostChargingStart;
        public long boostChargingEnd;
        public String cityName = "";
        public long showLikeStart;
        public long showLikeEnd;
        public boolean floating;
        public boolean scState;
        public PrefEntry[] prefEntries = new PrefEntry[0];
        public long serverTime;
        public int unlockState;
        public int autocleanState;
        public int cacheState;
        public String[] appId = new String[0];

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Repeated messages write one tagged, length-prefixed entry per element, in array
            // order. Every element must be non-null.
            for (AdSlot slot : adSlots) output.writeMessage(1, slot);
            if (boostCharging) output.writeBool(2, boostCharging);
            if (boostChargingStart != 0L) output.writeInt64(3, boostChargingStart);
            if (boostChargingEnd != 0L) output.writeInt64(4, boostChargingEnd);
            if (hasText(cityName)) output.writeString(5, cityName);
            if (showLikeStart != 0L) output.writeInt64(6, showLikeStart);
            if (showLikeEnd != 0L) output.writeInt64(7, showLikeEnd);
            if (floating) output.writeBool(8, floating);
            if (scState) output.writeBool(9, scState);
            for (PrefEntry entry : prefEntries) output.writeMessage(10, entry);
            if (serverTime != 0L) output.writeInt64(11, serverTime);
            if (unlockState != 0) output.writeInt32(12, unlockState);
            if (autocleanState != 0) output.writeInt32(13, autocleanState);
            if (cacheState != 0) output.writeInt32(14, cacheState);
            // Every appId is written, even an empty one, because hasText guards only the singular
            // strings. List positions survive a round trip.
            for (String id : appId) output.writeString(15, id);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            for (AdSlot slot : adSlots) size += CodedOutputByteBufferNano.computeMessageSize(1, slot);
            if (boostCharging) size += CodedOutputByteBufferNano.computeBoolSize(2, boostCharging);
            if (boostChargingStart != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, boostChargingStart);
            if (boostChargingEnd != 0L) size += CodedOutputByteBufferNano.computeInt64Size(4, boostChargingEnd);
            if (hasText(cityName)) size += CodedOutputByteBufferNano.computeStringSize(5, cityName);
            if (showLikeStart != 0L) size += CodedOutputByteBufferNano.computeInt64Size(6, showLikeStart);
            if (showLikeEnd != 0L) size += CodedOutputByteBufferNano.computeInt64Size(7, showLikeEnd);
            if (floating) size += CodedOutputByteBufferNano.computeBoolSize(8, floating);
            if (scState) size += CodedOutputByteBufferNano.computeBoolSize(9, scState);
            for (PrefEntry entry : prefEntries) size += CodedOutputByteBufferNano.computeMessageSize(10, entry);
            if (serverTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(11, serverTime);
            if (unlockState != 0) size += CodedOutputByteBufferNano.computeInt32Size(12, unlockState);
            if (autocleanState != 0) size += CodedOutputByteBufferNano.computeInt32Size(13, autocleanState);
            if (cacheState != 0) size += CodedOutputByteBufferNano.computeInt32Size(14, cacheState);
            for (String id : appId) size += CodedOutputByteBufferNano.computeStringSize(15, id);
            return size;
        }

        @Override
        public ConfigResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Merging appends to the arrays, so parsing twice into one instance keeps the earlier
            // entries ahead of the new ones.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Each field-1 entry grows the array by one copy, which keeps wire order:
                        // the first slot read becomes adSlots[0].
                        adSlots = Arrays.copyOf(adSlots, adSlots.length + 1);
                        adSlots[adSlots.length - 1] = new AdSlot();
                        input.readMessage(adSlots[adSlots.length - 1]);
                        break;
                    // 16, 24 and 32 are fields 2 to 4 as varints. 42, below, is field 5, the city
                    // string.
                    case 16:
                        boostCharging = input.readBool();
                        break;
                    case 24:
                        boostChargingStart = input.readInt64();
                        break;
                    case 32:
                        boostChargingEnd = input.readInt64();
                        break;
                    case 42:
                        cityName = input.readString();
                        break;
                    // 48, 56, 64 and 72 are fields 6 to 9 as varints.
                    case 48:
                        showLikeStart = input.readInt64();
                        break;
                    case 56:
                        showLikeEnd = input.readInt64();
                        break;
                    case 64:
                        floating = input.readBool();
                        break;
                    case 72:
                        scState = input.readBool();
                        break;
                    // 82 = 10 << 3 | 2, appended one entry at a time like adSlots.
                    case 82:
                        prefEntries = Arrays.copyOf(prefEntries, prefEntries.length + 1);
                        prefEntries[prefEntries.length - 1] = new PrefEntry();
                        input.readMessage(prefEntries[prefEntries.length - 1]);
                        break;
                    // 88 to 112 in steps of 8 are fields 11 to 14 as varints.
                    case 88:
                        serverTime = input.readInt64();
                        break;
                    case 96:
                        unlockState = input.readInt32();
                        break;
                    case 104:
                        autocleanState = input.readInt32();
                        break;
                    case 112:
                        cacheState = input.readInt32();
                        break;
                    // 122 = 15 << 3 | 2. Each occurrence appends one string to appId.
                    case 122:
                        appId = Arrays.copyOf(appId, appId.length + 1);
                        appId[appId.length - 1] = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Client clock sent as field 1. A value of 0 leaves the message empty on the wire.
     */
    public static final class TimeRequest extends MessageNano {
        public long clientTime;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (clientTime != 0L) output.writeInt64(1, clientTime);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (clientTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, clientTime);
            return size;
        }

        @Override
        public TimeRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = 1 << 3 | 0: field 1 as a varint.
                    case 8:
                        clientTime = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Server clock reply with a single int64 field.
     */
    public static final class TimeResponse extends MessageNano {
        /** Milliseconds since the epoch, as AppPrefs.getHourOfDate takes it. */
        public long serverTime;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A server time of exactly 0 isn't sent and parses back as 0, the same as a missing
            // field.
            if (serverTime != 0L) output.writeInt64(1, serverTime);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (serverTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, serverTime);
            return size;
        }

        @Override
        public TimeResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        serverTime = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
