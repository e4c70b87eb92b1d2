package net.velriro.client.cinematics.player;

/**
 * Fragmento de audio decodificado, listo para volcarse a OpenAL.
 *
 * <p>El PCM es estéreo de 16 bits, el formato que el {@link AudioStreamer} entrega como
 * {@code AL_FORMAT_STEREO16}.</p>
 *
 * @param pcm          bytes PCM estéreo de 16 bits
 * @param ptsMicros    timestamp del primer muestreo del fragmento, en microsegundos desde el inicio del video
 * @param sampleCount  cantidad de muestras por canal contenidas en {@code pcm}
 */
public record AudioChunk(byte[] pcm, long ptsMicros, int sampleCount) {
}
