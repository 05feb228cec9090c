/*
 * Flag shown by the color picker view. Each refresh writes the envelope's hex code, prefixed with
 * #, into the text view and paints the layout background with the picked color.
 */
package app.model;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrilio.socutegirls.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

public class ColorViewHolder  extends FlagView {
    
    public TextView codeText = findViewById(R.id.flag_color_code);
    public LinearLayout colorLayout = findViewById(R.id.flag_color_layout);

    public ColorViewHolder(Context context, int itemLayout) {
        
        super(context, itemLayout);
    }

    @Override
    public void onRefresh(ColorEnvelope swatch) {
        codeText.setText("#"+swatch.getHexCode());
        colorLayout.setBackgroundColor(swatch.getColor());
    }
}
