package standin.exam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Media the exam platform's stand-in serves for its seeded content: 16-bit mono PCM WAV tones (question sounds,
 * prompt sounds, the dubbing clips' sound tracks) and one-colour PNG pictures.
 */
final class Media {
    static final int RATE = 16000;

    /** A sine tone of the given length (ms) and pitch; pitch 0 gives silence. */
    static byte[] wav(int millis, double hertz) {
        int samples = RATE * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46464952).putInt(36 + samples * 2).putInt(0x45564157);
        b.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        b.putInt(0x61746164).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (hertz == 0 ? 0 : 6000 * Math.sin(2 * Math.PI * hertz * i / RATE)));
        }
        return b.array();
    }

    private Media() {
    }
}
