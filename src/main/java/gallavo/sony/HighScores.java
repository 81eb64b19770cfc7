package gallavo.sony;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/**
 * The three best results, best first, kept in a RecordStore so they outlast the MIDlet. Record
 * i + 1 holds place i as a name and a score.
 */
class HighScores {
    /**
     * Static arrays are shared by every HighScores object, and each load overwrites them.
     */
    static int maxCount = 3;
    static int[] scores = new int[maxCount];
    static String[] names = new String[maxCount];

    // records in the store
    int count = 0;
    RecordStore store;

    /**
     * Opens or creates the store and fills the arrays. Places without an entry get score 0.
     */
    void load() {
        // Places are cleared first, so places beyond the stored records show "" and 0.
        for (int i = 0; i < maxCount; i++) {
            scores[i] = 0;
            names[i] = "";
        }
        try {
            store = RecordStore.openRecordStore("HighScores", true);
            count = store.getNumRecords();
            // Record ids start at 1. This reads ids 1 to count in order, and nothing here deletes
            // a record.
            for (int i = 0; i < count && i < maxCount; i++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)));
                names[i] = in.readUTF();
                scores[i] = in.readInt();
            }
        } catch (Exception e) {
            System.out.println("" + e + " " + e.getMessage());
        }
    }

    /**
     * Expects load to have run first. Any exception is ignored.
     */
    void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Puts the result in its place, below the equal and better ones, and writes the places back.
     * A result that beats none of the three is not kept.
     */
    void insert(String name, int score) {
        int place = 0;
        // Using >= puts a tie below the existing entry. Stopping at count fills the first empty
        // place: with count 1 and scores[0] 5, a score of 3 goes to place 1.
        while (place < count && place < maxCount && scores[place] >= score) {
            place++;
        }
        // Every kept place is equal or better, so nothing is written.
        if (place >= maxCount) {
            return;
        }
        // Places shift down from the bottom, and the last entry drops off.
        for (int i = maxCount - 1; i > place; i--) {
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
        }
        scores[place] = score;
        names[place] = name;

        try {
            // Writing up to count rewrites the existing records and adds one more. With count 2,
            // records 1 and 2 are set and a third is added.
            for (int i = 0; i < maxCount && i <= count; i++) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
                byte[] data = bytes.toByteArray();
                if (i < count) {
                    store.setRecord(i + 1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            }
            // Re-read so that a second insert on the same object sees the added record.
            count = store.getNumRecords();
        } catch (Exception e) {
            System.out.println("" + e + " " + e.getMessage());
        }
    }
}
