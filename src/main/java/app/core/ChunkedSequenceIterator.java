/*
 * Gives SequenceSplitter its chunk bounds: a chunk ends exactly at the word end it is given, and
 * the next chunk starts 4000 characters later, or -1 once that point reaches the end of the text.
 * For example, word end 1000 in a 3000-character sequence gives 5000, which is past the end, so
 * the result is -1.
 */
package app.core;

public final class ChunkedSequenceIterator extends SequenceSplitter {
    public ChunkedSequenceIterator(TextSplitter fts, CharSequence cs) {
        super(fts, cs);
    }

    @Override
    public final int chunkEnd(int wordEnd) {
        return wordEnd;
    }

    @Override
    public final int nextChunkStart(int wordEnd) {
        // Chunks are 4000 characters long
        int nextChunk = wordEnd + 4000;
        if (nextChunk < sequence.length()) {
            return nextChunk;
        } else {
            return -1;
        }
    }
}
