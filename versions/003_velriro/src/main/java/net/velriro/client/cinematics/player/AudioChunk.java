package net.velriro.client.cinematics.player;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Bloque de audio PCM s16 lineal, intercalado, en el formato
 * AL_FORMAT_STEREO16 que usa el {@link AudioStreamer}.
 * <p>
 * Invariante: {@code ptsMicros} es exactamente el instante del PRIMER sample
 */
@Environment(EnvType.CLIENT)
public record AudioChunk(byte[] pcm, long ptsMicros, int sampleCount) {
}
