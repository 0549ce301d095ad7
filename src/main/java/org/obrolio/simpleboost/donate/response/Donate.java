/*
 * Shows the donation screen, and when its button is pressed opens a fixed donation page in
 * whatever app handles web links, using an ACTION_VIEW intent.
 */
package org.obrolio.simpleboost.donate.response;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.obrolio.simpleboost.R;

public class Donate extends Activity{
	
	private static String url = 
			"https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donate%40mail%2eexample&lc=ID&item_name=sampledev&item_number=SimpleReboot&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donate_SM%2egif%3aNonHosted";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate);
		final Button  btnPaypall = (Button) findViewById(R.id.paypall);		
		btnPaypall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URI is built when the button is clicked. If no installed activity can handle
				// the intent, startActivity throws.
				Intent browserIntent =new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		});			
	}

}
