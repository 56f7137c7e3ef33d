/*
 * Answers nextInt from whatever Random a subclass returns from getRandom.
 */
package app.support;

import java.util.Random;

public abstract class RandomSource extends IntSource {

	public abstract Random getRandom();

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }

}
