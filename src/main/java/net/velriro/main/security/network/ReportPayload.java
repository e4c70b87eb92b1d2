/*
 * Builds a report in three forms chosen by status. Baseline (0) and failure (2) send lists A and B
 * in the clear with the other five lists empty and a zero-length blob. Sealed (1) sends every list
 * empty and all seven lists encrypted in blobX. CODEC always writes the full layout, so every form
 * has the same wire shape. The receiver of a status 1 report calls open with the session key to
 * get a copy with filled lists; sealed and open must keep the same list order.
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
import net.minecraft.class_9139;

/**
 * Informe con estado:
 *   status 0  baseline — listas A y B en claro, sin blob.
 *   status 1  sealed   — listas cifradas dentro del blob.
 *   status 2  failure  — listas A y B en claro, sin blob.
 */
public record ReportPayload(byte status, long requestId, List<String> listA, List<String> listB,
                             List<String> listC, List<String> listD,
                             List<String> listE, List<String> listF,
                             List<String> listG, byte[] blobX) implements class_8710 {

    public static final class_9154<ReportPayload> TYPE =
            new class_9154(class_2960.method_60655("velriro", "report"));

    /**
     * Zero-length array shared by the forms that carry no ciphertext. Having no elements, it holds
     * no data one instance could change for another.
     */
    private static final byte[] EMPTY_BLOB = new byte[0];

    public static final class_9139<class_9129, ReportPayload> CODEC =
            class_9139.method_56437(
                    (buf, p) -> {
                        // Status goes first, and the reader takes it with readByte. Then come the
                        // id, the seven lists in record order and the blob.
                        buf.method_52997(p.status);
                        buf.method_10791(p.requestId);
                        buf.method_34062(p.listA, (b, s) -> b.method_10814(s));
                        buf.method_34062(p.listB, (b, s) -> b.method_10814(s));
                        buf.method_34062(p.listC, (b, s) -> b.method_10814(s));
                        buf.method_34062(p.listD, (b, s) -> b.method_10814(s));
                        buf.method_34062(p.listE, (b, s) -> b.method_10814(s));
                        buf.method_34062(p.listF, (b, s) -> b.method_10814(s));
                        buf.method_34062(p.listG, (b, s) -> b.method_10814(s));
                        buf.method_10813(p.blobX);
                    },
                    buf -> {
                        // Reads mirror the writer exactly. The locals name listA to listG in order
                        // as modrinth matches, jsmod names, tampered hints, missing shade hints,
                        // blocklist matches, shader findings and errors.
                        byte status = buf.readByte();
                        long manifestPid = buf.method_10792();
                        List<String> modrinthMatches = buf.method_34068(ArrayList::new, b -> b.method_19772());
                        List<String> jsmodNames = buf.method_34068(ArrayList::new, b -> b.method_19772());
                        List<String> tamperedHints = buf.method_34068(ArrayList::new, b -> b.method_19772());
                        List<String> missingShadeHints = buf.method_34068(ArrayList::new, b -> b.method_19772());
                        List<String> blocklistMatches = buf.method_34068(ArrayList::new, b -> b.method_19772());
                        List<String> shaderFindings = buf.method_34068(ArrayList::new, b -> b.method_19772());
                        List<String> errors = buf.method_34068(ArrayList::new, b -> b.method_19772());
                        byte[] sealed = buf.method_10795();
                        return new ReportPayload(status, manifestPid, modrinthMatches, jsmodNames,
                                tamperedHints, missingShadeHints, blocklistMatches, shaderFindings, errors, sealed);
                    });

    /** Informe básico (status 0) con las listas A y B, sin blob. */
    public static ReportPayload baseline(List<String> listA, List<String> listB) {
        // requestId is fixed at 0 here, whereas failure keeps the caller's id.
        return new ReportPayload((byte) 0, 0L, listA, listB, new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), EMPTY_BLOB);
    }

    /** Informe de fallo (status 2) con las listas A y B, sin blob. */
    public static ReportPayload failure(long requestId, List<String> listA, List<String> listB) {
        // Same shape as baseline, but with status 2 and the given requestId.
        return new ReportPayload((byte) 2, requestId, listA, listB, new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), EMPTY_BLOB);
    }

    /** Informe aceptado (status 1) con todas las listas cifradas en el blob. */
    public static ReportPayload sealed(long manifestPid, List<String> modrinthMatches, List<String> jsmodNames,
                                        List<String> tamperedHints, List<String> missingShadeHints,
                                        List<String> blocklistMatches, List<String> shaderFindings,
                                        List<String> errors, SecretKey sessionKey) throws GeneralSecurityException {
        // The plaintext is only the seven lists in record order; status and id stay in the clear
        // fields.
        class_2540 buf = new class_2540(Unpooled.buffer());
        try {
            buf.method_34062(modrinthMatches, (b, s) -> b.method_10814(s));
            buf.method_34062(jsmodNames, (b, s) -> b.method_10814(s));
            buf.method_34062(tamperedHints, (b, s) -> b.method_10814(s));
            buf.method_34062(missingShadeHints, (b, s) -> b.method_10814(s));
            buf.method_34062(blocklistMatches, (b, s) -> b.method_10814(s));
            buf.method_34062(shaderFindings, (b, s) -> b.method_10814(s));
            buf.method_34062(errors, (b, s) -> b.method_10814(s));
            byte[] plain = new byte[buf.readableBytes()];
            buf.method_52979(plain);
            // manifestPid becomes the clear requestId and the clear lists are sent empty. A
            // receiver reading listA to listG directly from a status 1 report therefore sees
            // nothing until it calls open.
            byte[] enc = PayloadCipher.seal(plain, sessionKey);
            return new ReportPayload((byte) 1, manifestPid, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                    new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), enc);
        } finally {
            buf.release();
        }
    }

    /** Descifra el blob y devuelve un informe con las listas leídas. */
    public ReportPayload open(SecretKey sessionKey) throws GeneralSecurityException {
        // Uses this report's blobX; on a baseline or failure report, that is the zero-length
        // array.
        byte[] plain = PayloadCipher.open(blobX, sessionKey);
        class_2540 buf = new class_2540(Unpooled.wrappedBuffer(plain));
        try {
            List<String> modrinthMatches = buf.method_34068(ArrayList::new, b -> b.method_19772());
            List<String> jsmodNames = buf.method_34068(ArrayList::new, b -> b.method_19772());
            List<String> tamperedHints = buf.method_34068(ArrayList::new, b -> b.method_19772());
            List<String> missingShadeHints = buf.method_34068(ArrayList::new, b -> b.method_19772());
            List<String> blocklistMatches = buf.method_34068(ArrayList::new, b -> b.method_19772());
            List<String> shaderFindings = buf.method_34068(ArrayList::new, b -> b.method_19772());
            List<String> errors = buf.method_34068(ArrayList::new, b -> b.method_19772());
            // status and requestId are copied from this instance, so an opened sealed report keeps
            // status 1 and its id, while its blob is empty.
            return new ReportPayload(status, requestId, modrinthMatches, jsmodNames, tamperedHints,
                    missingShadeHints, blocklistMatches, shaderFindings, errors, EMPTY_BLOB);
        } finally {
            // Zeroes the decrypted bytes after the lists are read; this also runs when a read
            // throws.
            Arrays.fill(plain, (byte) 0);
            buf.release();
        }
    }

    /**
     * Returns TYPE so the networking layer can route the report to its channel and codec.
     */
    @Override
    public class_9154<? extends class_8710> method_56479() { return TYPE; }
}
