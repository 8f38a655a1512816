// Stand-in for the audio compose library (not served): mixes the pupil's recordings into the dry sound track at
// their offsets and writes the result to the compose path, with the JDK only. It reads and writes 16-bit PCM WAV
// (the recordings of the scoring stand-in are WAV; the dry sound must be WAV too, an MP3 can't be decoded without
// a codec and ends in composeFail). Callbacks come on the main thread.
package com.Tool.Function;

import android.os.Handler;
import android.os.Looper;

import com.ixnevel.corelib.entity.ComposeEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import zty.composeaudio.Tool.Interface.ComposeAudioCallback;

public class ComposeVideoManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void decodeDrySoundFile(List<ComposeEntity> recordings, String drySoundPath, String composePath,
                                   ComposeAudioCallback callback) {
        final List<ComposeEntity> parts = new ArrayList<>(recordings);
        new Thread(() -> {
            try {
                Pcm dry = Pcm.read(new File(drySoundPath));
                short[] out = dry.samples.clone();
                for (int i = 0; i < parts.size(); i++) {
                    ComposeEntity part = parts.get(i);
                    Pcm voice = Pcm.read(new File(part.path));
                    int start = (int) Math.round(part.startOffset * dry.rate) * dry.channels;
                    int end = Math.min(out.length, (int) Math.round(part.endOffset * dry.rate) * dry.channels);
                    // the pupil's voice replaces the dry sound between the offsets, resampled to the track's rate
                    for (int pos = Math.max(start, 0); pos < end; pos++) {
                        int frame = (pos - start) / dry.channels;
                        int src = (int) ((long) frame * voice.rate / dry.rate) * voice.channels;
                        out[pos] = src < voice.samples.length ? voice.samples[src] : 0;
                    }
                    final int progress = (i + 1) * 100 / parts.size();
                    handler.post(() -> callback.updateComposeProgress(progress));
                }
                new Pcm(dry.rate, dry.channels, out).write(new File(composePath));
                handler.post(() -> callback.composeSuccess(composePath));
            } catch (IOException e) {
                handler.post(callback::composeFail);
            }
        }, "ComposeVideoManager").start();
    }

    /** 16-bit little-endian PCM of a WAV file. */
    private static final class Pcm {
        final int rate;
        final int channels;
        final short[] samples;

        Pcm(int rate, int channels, short[] samples) {
            this.rate = rate;
            this.channels = channels;
            this.samples = samples;
        }

        static Pcm read(File file) throws IOException {
            byte[] bytes;
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                bytes = buffer.toByteArray();
            }
            ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            if (bytes.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
                throw new IOException("not a WAV file: " + file);
            }
            int rate = 0;
            int channels = 0;
            int bits = 0;
            int pos = 12;
            while (pos + 8 <= bytes.length) {
                int id = b.getInt(pos);
                int size = b.getInt(pos + 4);
                if (id == 0x20746d66) { // "fmt "
                    channels = b.getShort(pos + 10);
                    rate = b.getInt(pos + 12);
                    bits = b.getShort(pos + 22);
                } else if (id == 0x61746164) { // "data"
                    if (bits != 16 || rate <= 0 || channels <= 0) {
                        throw new IOException("unsupported WAV format: " + file);
                    }
                    int length = Math.min(size, bytes.length - pos - 8) / 2;
                    short[] samples = new short[length];
                    for (int i = 0; i < length; i++) {
                        samples[i] = b.getShort(pos + 8 + i * 2);
                    }
                    return new Pcm(rate, channels, samples);
                }
                pos += 8 + size + (size & 1);
            }
            throw new IOException("no WAV data: " + file);
        }

        void write(File file) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(0x46464952).putInt(36 + samples.length * 2).putInt(0x45564157);
            b.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                    .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
            b.putInt(0x61746164).putInt(samples.length * 2);
            for (short s : samples) {
                b.putShort(s);
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(b.array());
            }
        }
    }
}
