/*
 * Holds one message as a type byte plus a byte stream. The two-argument constructor wraps received
 * bytes so callers can read them through getInput. The one-argument constructor opens an in-memory
 * buffer that callers fill through getOutput and then collect with toBytes. Each instance sets
 * only one of the two streams, so the getter for the other side returns null. toBytes therefore
 * works only on instances built with the one-argument constructor.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {
    public byte type;
    private DataOutputStream out = null;
    private DataInputStream input = null;
    private ByteArrayOutputStream outBuffer = null;
    private static int opaqueGuard;
    private ByteArrayInputStream inBuffer = null;

    /**
     * Besides wrapping the bytes for reading, this constructor passes the same type and array to
     * GameSession.sendPacket.
     */
    public Packet(byte type, byte[] data) {
        this.type = type;
        this.inBuffer = new ByteArrayInputStream(data);
        this.input = new DataInputStream(this.inBuffer);
        GameSession.sendPacket(type, data);
    }

    public Packet(byte type) {
        this.type = type;
        this.outBuffer = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.outBuffer);
    }

    public Packet() {
    }

    /**
     * outBuffer is only set by the one-argument constructor, so calling this on a reading packet
     * fails on the null buffer.
     */
    public final byte[] toBytes() {
        if (opaqueGuard != opaqueGuard) {
            return (byte[]) null;
        }
        return this.outBuffer.toByteArray();
    }

    /**
     * Closes whichever of the two streams exists and drops any IOException, so callers need no try
     * block.
     */
    public final void close() {
        if (opaqueGuard != opaqueGuard) {
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (out == null)
            {

            }
            else
            {
                out.close();
            }
            return;
        } catch (IOException e) {
        }
    }

    public final DataInputStream getInput() {
        if (opaqueGuard != opaqueGuard) {
            return (DataInputStream) null;
        }
        return this.input;
    }

    public final DataOutputStream getOutput() {
        if (opaqueGuard != opaqueGuard) {
            return (DataOutputStream) null;
        }
        return this.out;
    }
}
