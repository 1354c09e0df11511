/*
 * Stand-in for the Dianping archive object: a record of named members (ints, longs, doubles, booleans,
 * strings, string arrays, objects and object arrays) with a binary form (see Unarchiver) that models
 * decode from. Member names are kept as their 16-bit hashes, as in the binary form.
 */
package com.dianping.archive;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class DPObject implements Parcelable {

    final int classHash;
    final Map<Integer, Object> members = new LinkedHashMap<>();

    public DPObject() {
        this(0);
    }

    public DPObject(String className) {
        this(Unarchiver.hash16(className));
    }

    DPObject(int classHash) {
        this.classHash = classHash;
    }

    /** An object read from its binary form; an unreadable form gives an empty object. */
    public DPObject(byte[] data, int offset, int length) {
        DPObject parsed = null;
        try {
            Object value = new Unarchiver(data, offset, length).readValue();
            parsed = value instanceof DPObject ? (DPObject) value : null;
        } catch (ArchiveException e) {
            e.printStackTrace();
        }
        classHash = parsed != null ? parsed.classHash : 0;
        if (parsed != null) {
            members.putAll(parsed.members);
        }
    }

    public static DPObject createObject(byte[] data, int offset, int length) {
        return new DPObject(data, offset, length);
    }

    private Object get(String name) {
        return members.get(Unarchiver.hash16(name));
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public int getInt(String name) {
        Object value = get(name);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String name) {
        Object value = get(name);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean && (Boolean) value;
    }

    public String[] getStringArray(String name) {
        Object value = get(name);
        if (!(value instanceof Object[])) {
            return null;
        }
        Object[] array = (Object[]) value;
        String[] strings = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            strings[i] = array[i] == null ? null : array[i].toString();
        }
        return strings;
    }

    public DPObject[] getArray(String name) {
        Object value = get(name);
        if (!(value instanceof Object[])) {
            return null;
        }
        Object[] array = (Object[]) value;
        DPObject[] objects = new DPObject[array.length];
        for (int i = 0; i < array.length; i++) {
            objects[i] = array[i] instanceof DPObject ? (DPObject) array[i] : null;
        }
        return objects;
    }

    public Editor edit() {
        return new Editor(this);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte('N');
        } else if (value instanceof Integer) {
            out.writeByte('I');
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte('L');
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte('D');
            out.writeDouble((Double) value);
        } else if (value instanceof Boolean) {
            out.writeByte('B');
            out.writeBoolean((Boolean) value);
        } else if (value instanceof String) {
            byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte('S');
            out.writeInt(utf8.length);
            out.write(utf8);
        } else if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            out.writeByte('A');
            out.writeInt(array.length);
            for (Object item : array) {
                write(out, item);
            }
        } else if (value instanceof DPObject) {
            DPObject object = (DPObject) value;
            out.writeByte('O');
            out.writeShort(object.classHash);
            for (Map.Entry<Integer, Object> member : object.members.entrySet()) {
                out.writeShort(member.getKey());
                write(out, member.getValue());
            }
            out.writeShort(0);
        } else {
            throw new IOException("cannot archive " + value.getClass());
        }
    }

    public <T> T decodeToObject(DecodingFactory<T> factory) throws ArchiveException {
        byte[] data = toByteArray();
        return new Unarchiver(data, 0, data.length).readObject(factory);
    }

    public static <T> T[] decodeToObjectArray(DPObject[] objects, DecodingFactory<T> factory) throws ArchiveException {
        T[] result = factory.createArray(objects.length);
        for (int i = 0; i < objects.length; i++) {
            result[i] = objects[i] == null ? null : objects[i].decodeToObject(factory);
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(toByteArray());
    }

    public static final Creator<DPObject> CREATOR = new Creator<DPObject>() {
        @Override
        public DPObject createFromParcel(Parcel source) {
            byte[] data = source.createByteArray();
            return new DPObject(data, 0, data.length);
        }

        @Override
        public DPObject[] newArray(int size) {
            return new DPObject[size];
        }
    };

    public static class Editor {
        private final DPObject object;

        Editor(DPObject from) {
            object = new DPObject(from.classHash);
            object.members.putAll(from.members);
        }

        private Editor put(String name, Object value) {
            object.members.put(Unarchiver.hash16(name), value);
            return this;
        }

        public Editor putString(String name, String value) {
            return put(name, value);
        }

        public Editor putInt(String name, int value) {
            return put(name, value);
        }

        public Editor putLong(String name, long value) {
            return put(name, value);
        }

        public Editor putBoolean(String name, boolean value) {
            return put(name, value);
        }

        public Editor putStringArray(String name, String[] value) {
            return put(name, value);
        }

        public Editor putArray(String name, DPObject[] value) {
            return put(name, value);
        }

        public DPObject generate() {
            return object;
        }
    }
}
