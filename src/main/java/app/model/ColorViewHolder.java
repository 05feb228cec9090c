package app.model;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrilio.socutegirls.R;

public class ColorViewHolder  extends c.e.a.f.b_2 {
    
    /**
     * Field initializers run after the super constructor returns, so both views must be findable
     * by then.
     */
    public TextView codeText = findViewById(R.id.flag_color_code);
    public LinearLayout colorLayout = findViewById(R.id.flag_color_layout);

    public ColorViewHolder(Context context, int itemLayout) {
        
        super(context, itemLayout);
    }

    @Override
    public void a(c.e.a.b_2 swatch) {
        codeText.setText("#"+swatch.b);
        colorLayout.setBackgroundColor(swatch.a);
    }
}
