/*
 * Builds a request that sends its version and flag in the clear. A request id, a nonce and four
 * string lists are serialized into a buffer and sealed with the session key through PayloadCipher.
 * pack produces a payload ready for CODEC. The receiver calls unpack with the same key, which
 * decrypts the blob and reads the fields into a Bundle in the order pack wrote them. Changing the
 * field order in one method and not the other breaks decoding.
 */
package net.velriro.main.security.network;

import io.netty.buffer.Unpooled;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;

import net.velriro.main.security.crypto.PayloadCipher;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Versión y flag van en claro; id, nonce y listas van dentro de un blob
 * cifrado con la clave de sesión.
 */
public record QueryPayload(int version, byte[] blob, boolean flag) implements class_8710 {

    public static final class_9154<QueryPayload> TYPE =
            new class_9154(class_2960.method_60655("velriro", "query"));

    private static final class_9139<class_9129, byte[]> BLOB_CODEC =
            class_9139.method_56437(
                    (buf, bytes) -> buf.method_10813(bytes),
                    buf -> buf.method_10795());

    /**
     * Wire order is version, blob, flag, and the reader applies the same three codecs in the same
     * order.
     */
    public static final class_9139<class_9129, QueryPayload> CODEC =
            class_9139.method_56436(
                    class_9135.field_48550, QueryPayload::version,
                    BLOB_CODEC, QueryPayload::blob,
                    class_9135.field_48547, QueryPayload::flag,
                    QueryPayload::new);

    /** Empaqueta id + nonce + listas → blob cifrado. */
    public static QueryPayload pack(int version, long manifestPid, byte[] nonce, List<String> modrinthExact, List<String> modNames,
                                     List<String> classHashes, List<String> blocklistHashes,
                                     boolean flag, SecretKey sessionKey) throws GeneralSecurityException {
        // Scratch buffer used only to lay out the plaintext. The finally block releases it whether
        // sealing succeeds or throws.
        class_2540 buf = new class_2540(Unpooled.buffer());
        try {
            buf.method_10791(manifestPid);
            buf.method_10813(nonce);
            buf.method_34062(modrinthExact, (b, s) -> b.method_10814(s));
            buf.method_34062(modNames, (b, s) -> b.method_10814(s));
            buf.method_34062(classHashes, (b, s) -> b.method_10814(s));
            buf.method_34062(blocklistHashes, (b, s) -> b.method_10814(s));
            // Copies exactly the bytes written so far, so the plaintext holds only the id, the
            // nonce and the four lists in that order.
            byte[] plain = new byte[buf.readableBytes()];
            buf.method_52979(plain);
            return new QueryPayload(version, PayloadCipher.seal(plain, sessionKey), flag);
        } finally {
            buf.release();
        }
    }

    /** Contenido descifrado del blob. */
    public record Bundle(long requestId, byte[] nonce, List<String> listA, List<String> listB,
                         List<String> listC, List<String> listD) {}

    /** Descifra el blob y lee su contenido. */
    public Bundle unpack(SecretKey sessionKey) throws GeneralSecurityException {
        // Any exception from PayloadCipher.open propagates before a buffer is created, so nothing
        // needs releasing in that case.
        byte[] plain = PayloadCipher.open(blob, sessionKey);
        class_2540 buf = new class_2540(Unpooled.wrappedBuffer(plain));
        try {
            // Reads follow pack's write order: id, nonce, then modrinthExact, modNames,
            // classHashes and blocklistHashes. These four lists become listA to listD of the
            // Bundle.
            long pid = buf.method_10792();
            byte[] nonce = buf.method_10795();
            List<String> mrExact = buf.method_34068(ArrayList::new, b -> b.method_19772());
            List<String> modNames = buf.method_34068(ArrayList::new, b -> b.method_19772());
            List<String> classHashes = buf.method_34068(ArrayList::new, b -> b.method_19772());
            List<String> blocklistHashes = buf.method_34068(ArrayList::new, b -> b.method_19772());
            return new Bundle(pid, nonce, mrExact, modNames, classHashes, blocklistHashes);
        } finally {
            // Zeroes the decrypted array once the fields are read; this also runs when a read
            // throws.
            Arrays.fill(plain, (byte) 0);
            buf.release();
        }
    }

    @Override
    public class_9154<? extends class_8710> method_56479() { return TYPE; }
}
