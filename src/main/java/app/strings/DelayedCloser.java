/*
 * Acts as a one-shot timeout for a connection attempt. run waits twenty seconds, and if
 * NetworkClient.instance still reports connecting, it closes that client's socket, resets the
 * shared started, connecting and connected flags, and notifies the client's handler. The flag
 * values come from intTable, which the static block builds before any run call.
 */
package app.strings;

final class DelayedCloser implements Runnable {
    private static String decodedText;
    private static int[] intTable;
    private static int opaqueZero;

    @Override
    public final void run() {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        try {
            // Waits 20000 ms. An interrupt ends the wait early and is swallowed, so the connecting
            // check below runs at once.
            Thread.sleep(20000L);
        }
        catch (InterruptedException exception) {}
        if (NetworkClient.instance.connecting) {
            try {
                // A failed close is ignored, so the flags are still reset and the handler is still
                // notified.
                NetworkClient.instance.socket.close();
            }
            catch (Exception exception2) {}
            NetworkClient.started = (intTable[0] != 0);
            // connecting and connected are assigned from the same table entry, so after this block
            // they always match.
            NetworkClient.instance.connecting = (intTable[1] != 0);
            NetworkClient.instance.connected = (intTable[1] != 0);
            NetworkClient.instance.handler.notifyClosed();
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initIntTable() {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        final String id = decodedText;
        final int count = id.length() / 4;
        intTable = new int[count];
        for (int ix = 0; ix < count; ++ix) {
            intTable[ix] = (id.charAt(ix * 4) << 24) | (id.charAt(ix * 4 + 1) << 16) | (id.charAt(ix * 4 + 2) << 8) | id.charAt(ix * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        final byte[] key = {};
        final int payloadLen = encoded.length - 2;
        final byte[] payload = new byte[payloadLen];
        for (int ix = 0; ix < payloadLen; ++ix) {
            // Each input byte is masked to 0..255, XORed with ix*13 and one key byte, and then
            // another key byte is subtracted. Both key indices wrap to 0..15; for example, ix = 2
            // reads key[(2*7+3)&0xF] = key[1] and key[2].
            payload[ix] = (byte) ((((int) encoded[ix] & 0xFF) ^ (ix * 13 & 0xFF) ^ ((int) key[ix * 7 + 3 & 0xF] & 0xFF)) - ((int) key[ix & 0xF] & 0xFF) & 0xFF);
        }
        int computed = 0;
        for (int ix = 0; ix < payloadLen; ++ix) {
            computed = computed * 31 + (((int)payload[ix] & 0xFF)) & 0xFFFF;
        }
        final int embedded = (((int)encoded[payloadLen] & 0xFF) << 8) | ((int)encoded[payloadLen + 1] & 0xFF);
        if (computed != embedded) return "";
        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        }
        catch (Exception ignored) {
            return "";
        }
    }

    private static void initDecodedText() {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        decodedText = decodeString(new byte[] {});
    }

    static {
        // initDecodedText must run first, because initIntTable reads decodedText.
        initDecodedText();
        initIntTable();
    }
}
