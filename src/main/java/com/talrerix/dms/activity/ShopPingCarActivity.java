package com.talrerix.dms.activity;

import android.os.Bundle;
import android.view.View;

import com.talrerix.dms.R;
import com.talrerix.dms.fragment.ShopCartFragment;

/**
 * The cart as a screen of its own, opened by the cart icons outside the tab host. It hosts the
 * cart tab's ShopCartFragment and shows the fragment's back arrow.
 */
public class ShopPingCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_ping_car);
        if (getSupportFragmentManager().findFragmentById(R.id.fl_shop_ping_car) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_shop_ping_car, new ShopCartFragment())
                    .commitNow();
        }
    }

    /**
     * The fragment's view exists from here on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        View back = findViewById(R.id.stopping_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
