package lib3c.ui.settings.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

/**
 * Seek bar preference that also reports the bar's moves to a listener; a drag's value is stored
 * when the bar is released, a key or accessibility step's at once.
 */
public class lib3c_seek_bar_preference extends SeekBarPreference {
    public SeekBar.OnSeekBarChangeListener seekBarListener;

    public lib3c_seek_bar_preference(Context context) {
        super(context);
    }

    public lib3c_seek_bar_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SeekBar seekBar = (SeekBar) holder.findViewById(androidx.preference.R.id.seekbar);
        if (seekBar == null) return;
        final TextView valueView = (TextView) holder.findViewById(androidx.preference.R.id.seekbar_value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean tracking;

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (seekBarListener != null) seekBarListener.onProgressChanged(bar, progress, fromUser);
                int value = progress + getMin();
                if (valueView != null) valueView.setText(String.valueOf(value));
                if (fromUser && !tracking && value != getValue() && callChangeListener(value)) setValue(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
                if (seekBarListener != null) seekBarListener.onStartTrackingTouch(bar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                if (seekBarListener != null) seekBarListener.onStopTrackingTouch(bar);
                int value = bar.getProgress() + getMin();
                if (value != getValue() && callChangeListener(value)) setValue(value);
            }
        });
    }
}
