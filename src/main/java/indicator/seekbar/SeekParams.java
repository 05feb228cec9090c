/*
 * Bundles an IndicatorSeekBar with its progress, fromUser flag, thumb offset and tick text; the
 * constructor sets only the bar.
 */
package indicator.seekbar;

import com.warkiz.widget.IndicatorSeekBar;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    public int thumbPosOffset;
    public String tickText;

    public SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
