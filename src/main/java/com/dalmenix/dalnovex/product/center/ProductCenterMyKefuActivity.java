package com.dalmenix.dalnovex.product.center;

import com.dalmenix.dalnovex.person.ui.MyOrderActivity;
import com.dalmenix.sunsunhome.R;

/**
 * A product's page: MyOrderActivity's three tabs (instructions, videos, customer service) for the
 * sub-category in the extras "title", "" (its id) and "notes".
 */
public class ProductCenterMyKefuActivity extends MyOrderActivity {

	/** Shows the third tab, customer service. */
	public void clickTab3Layout() {
		findViewById(R.id.layoutTieZiHkefu).performClick();
	}
}
