package net.velriro.client.cinematics.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

import net.velriro.main.cinematics.CinematicsModule;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVChannelLayout;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.avutil.AVRational;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avformat;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.ffmpeg.global.swresample;
import org.bytedeco.ffmpeg.global.swscale;
import org.bytedeco.ffmpeg.swresample.SwrContext;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.PointerScope;

/**
 * Hilo demuxer/decoder de una cinematica (CLIENT). Abre con FFmpeg programatico (JavaCPP) una
 * fuente por red (HTTPS) y entrega video ya convertido a RGBA a un
 * {@link FrameRingBuffer} y el audio a un {@link AudioStreamer}.
 *
 * Los paquetes de video se encolan al demuxar y se decodifican solo cuando el anillo tiene un
 * slot libre (o la cola supera su tope). La espera de backpressure funciona por slots del anillo,
 * no por PTS.
 */
@Environment(EnvType.CLIENT)
public final class VideoDecoderWorker implements Runnable {

	// Slots del anillo de frames decodificados.
	private static final int RING_SLOTS = 8;
	/**
	 * 1 << 18 = 262144 bytes of interleaved S16 stereo output.
	 */
	private static final int SWR_SCRATCH_BYTES = 1 << 18;
	// Maximum video frames demuxed but not yet decoded/published; avoids unbounded heap growth.
	private static final int MAX_PENDING_VIDEO_PACKETS = 256;
	// Flags de thread_type de FFmpeg.
	private static final int FF_THREAD_FRAME = 1;
	/**
	 * These are combined as FRAME | SLICE = 3, which allows both threading modes.
	 */
	private static final int FF_THREAD_SLICE = 2;

	private final String url;
	private final VideoPlayer player;

	/** PTS del ultimo frame de video (micros); avanza sinteticamente si el frame no trae timestamp. */
	private long lastVideoPts = 0L;
	/** Reloj sintetico para paquetes de audio sin timestamp usable (acumulado en µs). */
	private long syntheticAudioPtsMicros = 0L;

	/** Paquetes demuxados no decodificados aun por video. Se drenan cuando hay slot libre o en EOF. */
	private final ArrayDeque<AVPacket> pendingVideoPackets = new ArrayDeque<>();

	public VideoDecoderWorker(String url, VideoPlayer player) {
		this.url = url;
		this.player = player;
	}

	@Override
	public void run() {
		// The context starts as a null pointer so that avformat_open_input allocates it.
		AVFormatContext formatCtx = new AVFormatContext((Pointer) null);
		boolean formatOpened = false;
		AVCodecContext videoCtx = null;
		AVCodecContext audioCtx = null;
		AVPacket packet = null;
		AVFrame videoFrame = null;
		AVFrame audioFrame = null;
		SwsContext swsCtx = null;
		SwrContext swrCtx = null;
		BytePointer swrScratch = null;
		PointerPointer<BytePointer> swrOut = null;
		AVChannelLayout stereoLayout = null;
		AVRational microsBase = null;

		int videoIndex = -1;
		int audioIndex = -1;
		AVStream videoStream = null;
		AVStream audioStream = null;
		FrameRingBuffer ring = null;
		AudioStreamer audio = null;
		// Sample rate de salida de audio: el rate nativo si es 44.1kHz o 48kHz, si no 48kHz.
		int outSampleRate = 48000;

		try {
			// This is the time base used to rescale stream timestamps to microseconds.
			microsBase = avutil.av_make_q(1, 1_000_000);

			// === Apertura del recurso ===
			AVDictionary httpOptions = new AVDictionary(null);
			avutil.av_dict_set(httpOptions, "user_agent", "VelriRoCinematics/1.0", 0);
			avutil.av_dict_set(httpOptions, "reconnect", "1", 0);
			avutil.av_dict_set(httpOptions, "reconnect_streamed", "1", 0);
			avutil.av_dict_set(httpOptions, "reconnect_delay_max", "5", 0);
			// The value is in microseconds: 15_000_000 µs = 15 s.
			avutil.av_dict_set(httpOptions, "rw_timeout", "15000000", 0); // 15 s de I/O timeout (us)
			// Only these protocols may be opened, so redirects to other schemes are refused.
			avutil.av_dict_set(httpOptions, "protocol_whitelist", "https,tls,tcp", 0);

			int errno = avformat.avformat_open_input(formatCtx, this.url, null, httpOptions);
			avutil.av_dict_free(httpOptions);
			if (errno < 0) {
				CinematicsModule.LOGGER.error("[VideoDecoderWorker] No se pudo abrir '{}': {}", this.url,
						errorText(errno));
				return;
			}
			formatOpened = true;

			errno = avformat.avformat_find_stream_info(formatCtx, (PointerPointer<?>) null);
			if (errno < 0) {
				CinematicsModule.LOGGER.error("[VideoDecoderWorker] Sin info de streams: {}", errorText(errno));
				return;
			}

			// === Streams de video (obligatorio) y audio (opcional) ===
			videoIndex = avformat.av_find_best_stream(formatCtx, avutil.AVMEDIA_TYPE_VIDEO, -1, -1,
					(AVCodec) null, 0);
			if (videoIndex < 0) {
				CinematicsModule.LOGGER.error("[VideoDecoderWorker] El recurso no contiene stream de video.");
				return;
			}
			audioIndex = avformat.av_find_best_stream(formatCtx, avutil.AVMEDIA_TYPE_AUDIO, -1, -1,
					(AVCodec) null, 0);

			videoStream = formatCtx.streams(videoIndex);
			videoCtx = openCodec(videoStream);
			if (videoCtx == null) return;

			// === Scaler -> RGBA ===
			int width = videoCtx.width();
			int height = videoCtx.height();
			swsCtx = swscale.sws_getContext(width, height, videoCtx.pix_fmt(),
					width, height, avutil.AV_PIX_FMT_RGBA,
					swscale.SWS_FAST_BILINEAR, null, null, (double[]) null);
			if (swsCtx == null) {
				CinematicsModule.LOGGER.error("[VideoDecoderWorker] sws_getContext fallo para {}x{}.", width, height);
				return;
			}

			ring = new FrameRingBuffer(RING_SLOTS, width, height);

			// === Audio ===
			if (audioIndex >= 0) {
				audioStream = formatCtx.streams(audioIndex);
				audioCtx = openCodec(audioStream);
				if (audioCtx != null) {
					int inRate = audioCtx.sample_rate();
					// Any other input rate is resampled to 48 kHz, for example 22050 becomes
					// 48000.
					outSampleRate = (inRate == 44100 || inRate == 48000) ? inRate : 48000;

					stereoLayout = new AVChannelLayout();
					// With two channels, the default layout is stereo.
					avutil.av_channel_layout_default(stereoLayout, 2);

					swrCtx = new SwrContext((Pointer) null);
					int swrErr = swresample.swr_alloc_set_opts2(swrCtx,
							stereoLayout, avutil.AV_SAMPLE_FMT_S16, outSampleRate,
							audioCtx.ch_layout(), audioCtx.sample_fmt(), inRate,
							0, (Pointer) null);
					// swr_init only runs when swr_alloc_set_opts2 succeeded, because the ||
					// short-circuits.
					if (swrErr < 0 || swresample.swr_init(swrCtx) < 0) {
						CinematicsModule.LOGGER.warn("[VideoDecoderWorker] swresample no inicializo; cinematica sin audio.");
						swresample.swr_free(swrCtx);
						swrCtx = null;
					} else {
						swrScratch = new BytePointer(SWR_SCRATCH_BYTES);
						swrOut = new PointerPointer<>(1);
						swrOut.put(0, swrScratch);
						// If resampling fails, audio stays null, audio packets are skipped in the
						// loop and video plays alone.
						audio = this.player.startAudio(outSampleRate);
					}
				}
			}

			// The ring is handed to the player before any frame is published.
			this.player.onVideoConfigured(ring);

			// === Loop de demux + decode ===
			packet = avcodec.av_packet_alloc();
			videoFrame = avutil.av_frame_alloc();
			audioFrame = avutil.av_frame_alloc();

			// A negative result from av_read_frame, whether EOF or a read error, ends the loop the
			// same way.
			while (!this.player.isStopRequested() && avformat.av_read_frame(formatCtx, packet) >= 0) {
				try {
					if (packet.stream_index() == videoIndex) {
						// El video solo se DEMUXA a la cola: la decodificacion la hace drainPendingVideo
						// cuando hay slot libre en el anillo.
						this.pendingVideoPackets.addLast(avcodec.av_packet_clone(packet));
					} else if (audio != null && packet.stream_index() == audioIndex) {
						if (!decodeAudio(packet, audioCtx, audioFrame, swrCtx, swrOut, swrScratch, audio,
								audioStream, microsBase, outSampleRate)) {
							return; // stop pedido mientras esperaba audio
						}
					}
				} finally {
					avcodec.av_packet_unref(packet);
				}
				// Tras cada paquete, vaciar la cola de video si entra en el anillo.
				if (!drainPendingVideo(videoCtx, videoFrame, swsCtx, ring, videoStream, microsBase, false)) {
					return;
				}
			}

			// After a stop request, queued packets and decoder output are discarded rather than
			// drained.
			if (!this.player.isStopRequested()) {
				// Drain final: lo que quede en la cola se decodifica aunque haya que esperar slot.
				if (!drainPendingVideo(videoCtx, videoFrame, swsCtx, ring, videoStream, microsBase, true)) {
					return;
				}
				// Flush de ambos decoders (lo que quedo en egreso).
				decodeVideo(null, videoCtx, videoFrame, swsCtx, ring, videoStream, microsBase);
				if (audio != null) {
					decodeAudio(null, audioCtx, audioFrame, swrCtx, swrOut, swrScratch, audio, audioStream, microsBase, outSampleRate);
				}
			}
		} catch (InterruptedException ignored) {
			// The interrupt flag is restored so the thread's owner can still see it.
			Thread.currentThread().interrupt();
		} catch (Throwable t) {
			CinematicsModule.LOGGER.error("[VideoDecoderWorker] Error decodificando '{}'.", this.url, t);
		} finally {
			// End of stream is signalled on every exit path, so the audio consumer does not wait
			// forever.
			if (audio != null) audio.signalEndOfStream();
			// This frees clones that were queued but never decoded.
			for (AVPacket pending : this.pendingVideoPackets) avcodec.av_packet_free(pending);
			this.pendingVideoPackets.clear();
			if (swsCtx != null) swscale.sws_freeContext(swsCtx);
			if (swrCtx != null) swresample.swr_free(swrCtx);
			if (swrScratch != null) swrScratch.deallocate();
			if (swrOut != null) swrOut.deallocate();
			if (stereoLayout != null) stereoLayout.deallocate();
			if (videoFrame != null) avutil.av_frame_free(videoFrame);
			if (audioFrame != null) avutil.av_frame_free(audioFrame);
			if (packet != null) avcodec.av_packet_free(packet);
			if (videoCtx != null) avcodec.avcodec_free_context(videoCtx);
			if (audioCtx != null) avcodec.avcodec_free_context(audioCtx);
			if (formatOpened) avformat.avformat_close_input(formatCtx);
			// This runs last on every exit, including the early returns after a failed open.
			this.player.onDecoderFinished();
		}
	}

	private AVCodecContext openCodec(AVStream stream) {
		AVCodec codec = avcodec.avcodec_find_decoder(stream.codecpar().codec_id());
		if (codec == null) {
			CinematicsModule.LOGGER.error("[VideoDecoderWorker] Decoder no disponible para codec_id {}.",
					stream.codecpar().codec_id());
			return null;
		}

		AVCodecContext codecCtx = avcodec.avcodec_alloc_context3(codec);
		// A value of 0 lets FFmpeg pick the thread count.
		codecCtx.thread_count(0); // autodetectar numero de hilos
		codecCtx.thread_type(FF_THREAD_FRAME | FF_THREAD_SLICE);

		// Stream parameters must be copied into the context before avcodec_open2.
		int errno = avcodec.avcodec_parameters_to_context(codecCtx, stream.codecpar());
		if (errno >= 0) errno = avcodec.avcodec_open2(codecCtx, codec, (AVDictionary) null);
		if (errno < 0) {
			// The context is freed here because callers only free non-null results.
			avcodec.avcodec_free_context(codecCtx);
			CinematicsModule.LOGGER.error("[VideoDecoderWorker] No se pudo abrir el codec del stream {}.", stream.index());
			return null;
		}
		return codecCtx;
	}

	/**
	 * Decodifica y convierte a RGBA los paquetes de video pendientes. Espera por SLOT libre del
	 * anillo (por frames ocupados, nunca por PTS). Con {@code force} decodifica toda la cola aunque
	 * el anillo este lleno (solo en el drain final).
	 *
	 * @return false si un stop lo interrumpio
	 */
	private boolean drainPendingVideo(AVCodecContext codecCtx, AVFrame frame, SwsContext swsCtx, FrameRingBuffer ring,
									  AVStream videoStream, AVRational microsBase, boolean force)
			throws InterruptedException {
		while (!this.pendingVideoPackets.isEmpty()) {
			// The cap check is strictly greater, so up to 257 packets can queue before decoding is
			// forced while the ring is full. Past that, decoding blocks on acquireFree instead of
			// growing the queue.
			boolean atCap = this.pendingVideoPackets.size() > MAX_PENDING_VIDEO_PACKETS;
			// Without force, a full ring leaves packets queued and returns true, so demuxing
			// continues and audio keeps flowing while video waits.
			if (!force && !atCap && !ring.hasFreeSlot()) return true; // cola dentro del tope y anillo lleno
			AVPacket pending = this.pendingVideoPackets.pollFirst();
			try {
				if (!decodeVideo(pending, codecCtx, frame, swsCtx, ring, videoStream, microsBase)) return false;
			} finally {
				avcodec.av_packet_free(pending);
			}
		}
		return true;
	}

	/**
	 * Envia un paquete de video al decoder y bombea los frames resultantes.
	 *
	 * @return false si un stop lo interrumpio mientras esperaba slot libre
	 */
	private boolean decodeVideo(AVPacket packet, AVCodecContext codecCtx, AVFrame frame, SwsContext swsCtx,
								FrameRingBuffer ring, AVStream videoStream, AVRational microsBase)
			throws InterruptedException {
		int errno = avcodec.avcodec_send_packet(codecCtx, packet);
		// A null packet is the flush request. Its send result is ignored and the receive loop
		// below drains whatever frames the decoder still holds.
		if (errno < 0 && packet != null) {
			// Puede ser "output pendiente": vaciar frames y reintentar UNA vez.
			if (!receiveVideoFrames(codecCtx, frame, swsCtx, ring, videoStream, microsBase)) return false;
			// This is only one retry. A second rejection drops the packet with a warning and still
			// returns true, so playback continues.
			errno = avcodec.avcodec_send_packet(codecCtx, packet);
			if (errno < 0) {
				CinematicsModule.LOGGER.warn("[VideoDecoderWorker] Paquete de video rechazado: {}", errorText(errno));
				return true;
			}
		}
		return receiveVideoFrames(codecCtx, frame, swsCtx, ring, videoStream, microsBase);
	}

	/** Opera solo con frames YA decodificados: no espera frames, solo slots del anillo. */
	private boolean receiveVideoFrames(AVCodecContext codecCtx, AVFrame frame, SwsContext swsCtx,
									   FrameRingBuffer ring, AVStream videoStream, AVRational microsBase)
			throws InterruptedException {
		while (avcodec.avcodec_receive_frame(codecCtx, frame) == 0) {
			long pts = frame.best_effort_timestamp();
			if (pts == avutil.AV_NOPTS_VALUE) {
				// 33_333 µs is one frame at about 30 fps, so three frames without timestamps
				// advance the clock by 99_999 µs.
				this.lastVideoPts += 33_333; // reloj sintetico ~30fps
			} else {
				this.lastVideoPts = avutil.av_rescale_q(pts, videoStream.time_base(), microsBase);
			}

			// === Frame-drop adaptativo: si ya vamos atrasados vs el reloj, no gastar el
			// swscale ni ocupar un slot en una imagen que se va a descartar. ===
			if (this.player.shouldSkipLateFrame(this.lastVideoPts)) {
				avutil.av_frame_unref(frame);
				continue;
			}

			VideoFrame slot = ring.acquireFree(this.player::isStopRequested);
			if (slot == null) return false; // stop mientras se esperaba

			// Wrappear el buffer del slot como pointer nativo y dejar que sws_scale escriba
			// RGBA directamente ahi, sin copia intermedia.
			try (PointerScope scope = new PointerScope()) {
				BytePointer dst = new BytePointer(slot.rgba());
				PointerPointer<BytePointer> dstData = new PointerPointer<>(4);
				IntPointer dstStride = new IntPointer(4);
				// Alignment 1 makes the RGBA stride exactly width * 4 bytes, for example 7680 for
				// a width of 1920. This matches a tightly packed slot buffer.
				avutil.av_image_fill_arrays(dstData, dstStride, dst, avutil.AV_PIX_FMT_RGBA, slot.width(), slot.height(), 1);
				swscale.sws_scale(swsCtx, frame.data(), frame.linesize(), 0, slot.height(), dstData, dstStride);
			}

			slot.setPtsMicros(this.lastVideoPts);
			ring.publish();
			avutil.av_frame_unref(frame);
		}
		return true;
	}

	/**
	 * Envia un paquete de audio al decoder, convierte a S16 estereo y lo entrega al
	 * {@link AudioStreamer}.
	 *
	 * @return false si un stop lo interrumpio mientras esperaba buffer libre
	 */
	private boolean decodeAudio(AVPacket packet, AVCodecContext codecCtx, AVFrame frame, SwrContext swrCtx,
								PointerPointer<BytePointer> swrOut, BytePointer swrScratch, AudioStreamer audio,
								AVStream audioStream, AVRational microsBase, int outSampleRate)
			throws InterruptedException {
		int errno = avcodec.avcodec_send_packet(codecCtx, packet);
		if (errno < 0 && packet != null) {
			if (!receiveAudioFrames(codecCtx, frame, swrCtx, swrOut, swrScratch, audio, audioStream, microsBase, outSampleRate)) return false;
			errno = avcodec.avcodec_send_packet(codecCtx, packet);
			if (errno < 0) {
				CinematicsModule.LOGGER.warn("[VideoDecoderWorker] Paquete de audio rechazado: {}", errorText(errno));
				return true;
			}
		}
		return receiveAudioFrames(codecCtx, frame, swrCtx, swrOut, swrScratch, audio, audioStream, microsBase, outSampleRate);
	}

	private boolean receiveAudioFrames(AVCodecContext codecCtx, AVFrame frame, SwrContext swrCtx,
									   PointerPointer<BytePointer> swrOut, BytePointer swrScratch,
									   AudioStreamer audio, AVStream audioStream, AVRational microsBase, int outSampleRate)
			throws InterruptedException {
		while (avcodec.avcodec_receive_frame(codecCtx, frame) == 0) {
			// 262144 bytes / (2 channels * 2 bytes) = 65536 output samples per call, which is the
			// most the scratch buffer can hold.
			int maxOut = SWR_SCRATCH_BYTES / (2 /*canales*/ * 2 /*bytes S16*/);
			int converted;
			try (PointerScope scope = new PointerScope()) {
				converted = swresample.swr_convert(swrCtx, swrOut, maxOut, frame.extended_data(), frame.nb_samples());
			}
			if (converted > 0) {
				byte[] pcm = new byte[converted * 2 * 2];
				swrScratch.get(pcm, 0, pcm.length);

				long pts = frame.best_effort_timestamp();
				long ptsMicros;
				if (pts == avutil.AV_NOPTS_VALUE) {
					// With no timestamp, the chunk continues where the previous chunk ended.
					ptsMicros = this.syntheticAudioPtsMicros;
				} else {
					ptsMicros = avutil.av_rescale_q(pts, audioStream.time_base(), microsBase);
				}
				// The next synthetic PTS follows the converted duration. For example, 1024 samples
				// at 48000 Hz add 21333 µs, because the integer division truncates.
				this.syntheticAudioPtsMicros = ptsMicros + (converted * 1_000_000L / outSampleRate);

				if (!audio.submit(new AudioChunk(pcm, ptsMicros, converted))) return false;
			}
			avutil.av_frame_unref(frame);
		}
		return true;
	}

	private static String errorText(int errno) {
		byte[] buf = new byte[256];
		avutil.av_strerror(errno, buf, buf.length);
		int len = 0;
		while (len < buf.length && buf[len] != 0) len++;
		// An empty message falls back to the numeric code.
		if (len == 0) return "codigo de error " + errno;
		return new String(buf, 0, len, StandardCharsets.UTF_8);
	}
}
