/*
 * Wraps one network message: a type byte plus a body held in an in-memory stream. The type-only
 * constructor gives a writable body for building outgoing data, read back with toBytes. The
 * constructor taking bytes gives a readable body and also passes the type and bytes to
 * CommandHandler.sendPacket. close closes whichever stream exists.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {
    private DataInputStream input;
    public byte type;
    private DataOutputStream output;
    private ByteArrayOutputStream outBuffer;
    private ByteArrayInputStream inBuffer;

    public Packet() {
        this.outBuffer = null;
        this.output = null;
        this.inBuffer = null;
        this.input = null;
    }

    /**
     * Only this constructor creates outBuffer, so toBytes and getOutput need a packet made this
     * way; the others leave them null.
     */
    public Packet(byte type) {
        this.outBuffer = null;
        this.output = null;
        this.inBuffer = null;
        this.input = null;
        this.type = type;
        this.outBuffer = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.outBuffer);
    }

    public Packet(byte type, byte[] data) {
        this.outBuffer = null;
        this.output = null;
        this.inBuffer = null;
        this.input = null;
        this.type = type;
        this.inBuffer = new ByteArrayInputStream(data);
        this.input = new DataInputStream(this.inBuffer);
        // Every packet built from received bytes is also handed to CommandHandler at construction
        // time.
        CommandHandler.sendPacket(type, data);
    }

    public final byte[] toBytes() {
        return this.outBuffer.toByteArray();
    }

    /**
     * IOException from either close is ignored, so callers cannot tell if a close failed.
     */
    public final void close() {
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output == null) {
                return;
            }
            this.output.close();
        } catch (IOException ex) {
        }
    }

    public final DataInputStream getInput() {
        return this.input;
    }

    public final DataOutputStream getOutput() {
        return this.output;
    }
}
