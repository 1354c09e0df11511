/*
 * Stand-in for the Dianping archive reader. The archive format here: an object is 'O', its class hash
 * (2 bytes), then its members, each a member hash (2 bytes, non-zero) and a value, and a 0 hash at the end.
 * Values: 'N' null, 'I' int, 'L' long, 'D' double, 'B' boolean, 'S' string (length and UTF-8), 'A' array
 * (count and values), 'O' object. Names hash to 16 bits as the Java string hash folded onto itself.
 */
package com.dianping.archive;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Unarchiver {

    private final DataInputStream in;

    public Unarchiver(byte[] data, int offset, int length) {
        in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
    }

    public static int hash16(String name) {
        int h = name.hashCode();
        return (h ^ (h >>> 16)) & 0xffff;
    }

    /** The next member's hash, or 0 at the end of the object. */
    public int readMemberHash16() throws ArchiveException {
        try {
            return in.readUnsignedShort();
        } catch (IOException e) {
            throw new ArchiveException("truncated archive");
        }
    }

    private int type() throws ArchiveException {
        try {
            return in.readUnsignedByte();
        } catch (IOException e) {
            throw new ArchiveException("truncated archive");
        }
    }

    /** Reads one value of any type: null, Integer, Long, Double, Boolean, String, Object[] or DPObject. */
    Object readValue() throws ArchiveException {
        return readValue(type());
    }

    private Object readValue(int type) throws ArchiveException {
        try {
            switch (type) {
                case 'N':
                    return null;
                case 'I':
                    return in.readInt();
                case 'L':
                    return in.readLong();
                case 'D':
                    return in.readDouble();
                case 'B':
                    return in.readBoolean();
                case 'S': {
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    return new String(bytes, StandardCharsets.UTF_8);
                }
                case 'A': {
                    Object[] array = new Object[in.readInt()];
                    for (int i = 0; i < array.length; i++) {
                        array[i] = readValue();
                    }
                    return array;
                }
                case 'O': {
                    DPObject object = new DPObject(in.readUnsignedShort());
                    for (int member; (member = readMemberHash16()) != 0; ) {
                        object.members.put(member, readValue());
                    }
                    return object;
                }
                default:
                    throw new ArchiveException("unknown value type " + type);
            }
        } catch (IOException e) {
            throw new ArchiveException("truncated archive");
        }
    }

    public String readString() throws ArchiveException {
        Object value = readValue();
        return value == null ? null : value.toString();
    }

    public boolean readBoolean() throws ArchiveException {
        Object value = readValue();
        return value instanceof Boolean && (Boolean) value;
    }

    public int readInt() throws ArchiveException {
        Object value = readValue();
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String[] readStringArray() throws ArchiveException {
        Object value = readValue();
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

    /** An array of objects decoded by the factory. */
    public <T> T[] readArray(DecodingFactory<T> factory) throws ArchiveException {
        int type = type();
        if (type == 'N') {
            return null;
        }
        if (type != 'A') {
            throw new ArchiveException("not an array");
        }
        int count;
        try {
            count = in.readInt();
        } catch (IOException e) {
            throw new ArchiveException("truncated archive");
        }
        T[] array = factory.createArray(count);
        for (int i = 0; i < count; i++) {
            array[i] = readObject(factory);
        }
        return array;
    }

    /** One object decoded by the factory; null for a null value. */
    public <T> T readObject(DecodingFactory<T> factory) throws ArchiveException {
        int type = type();
        if (type == 'N') {
            return null;
        }
        if (type != 'O') {
            throw new ArchiveException("not an object");
        }
        int classHash;
        try {
            classHash = in.readUnsignedShort();
        } catch (IOException e) {
            throw new ArchiveException("truncated archive");
        }
        T t = factory.createInstance(classHash);
        if (!(t instanceof Decoding)) {
            throw new ArchiveException("no model for class hash " + classHash);
        }
        ((Decoding) t).decode(this);
        return t;
    }

    public void skipAnyObject() throws ArchiveException {
        readValue();
    }
}
