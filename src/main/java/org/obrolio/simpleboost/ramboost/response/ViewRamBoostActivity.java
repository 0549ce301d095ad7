/*
 * Shows free memory, refreshed every second, and on a button press drops the kernel's caches
 * through a root shell. A background thread posts getFreeRam to the UI thread on each tick, and
 * getFreeRam reads /proc/meminfo through Shell. onDestroy interrupts that thread to stop the
 * polling.
 */
package org.obrolio.simpleboost.ramboost.response;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.obrolio.simpleboost.R;
import org.obrolio.simpleboost.shell.business.Shell;

public class ViewRamBoostActivity extends Activity {

	private Integer freeMem;	
	
	private Shell shell;
	
	private Thread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ram_boost);
		
		shell = new Shell();
		
		
		// Refreshes the free memory display once per second
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {				
				while (!Thread.interrupted())
					try{
						// getFreeRam touches views, so each tick posts it to the UI thread; the
						// loop ends when this thread is interrupted, at onDestroy.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {								
								getFreeRam();
								
							}
						});
						// An interrupt during sleep clears the interrupted flag and throws, so the
						// catch must break. Without the break, the while check would see the flag
						// as false and keep looping.
						Thread.sleep(1000);
					}catch(InterruptedException e){ break; }
				
			}
		});
		
		thread.start();
		
		Button btnOptimize = (Button) findViewById(R.id.button_optimize);		
		btnOptimize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boostRam(); 				
			}
		});
	}

	@Override
	protected void onDestroy() {
		thread.interrupt();
		super.onDestroy();
	}
	
	private void getFreeRam(){		
		// Splitting on "kB" assumes MemFree is the second entry. For example, "MemTotal: 1024000
		// kB\nMemFree: 204800 kB" gives element 1 as "\nMemFree: 204800 ". After the label and
		// spaces are removed, Double.valueOf trims the newline, and 204800 / 1024 = 200 MB, cut to
		// an int.
		String[] arrayResult = shell.runScript("cat /proc/meminfo").split("kB");
		arrayResult[1]=arrayResult[1].replace("MemFree:", "");	
		freeMem = (int)(Double.valueOf(arrayResult[1].replace(" ", ""))/1024);				
		TextView memory_info_value =  (TextView)findViewById(R.id.memory_info_value);
		memory_info_value.setText(freeMem+" MB");
	}
	
	private void boostRam(){	
		if(RootTools.isRootAvailable()){
			if(RootTools.isAccessGiven()){
				
				// sync runs first so dirty pages are written to disk before drop_caches discards
				// cached data. Then 2, 3 and 1 are written to drop_caches in that order.
				final String boostRam1 = "sync";
				final String boostRam2 = "echo \"2\" > /proc/sys/vm/drop_caches";	
				final String boostRam3 = "echo \"3\" > /proc/sys/vm/drop_caches";
				final String boostRam4 = "echo \"1\" > /proc/sys/vm/drop_caches";
				
				CommandCapture command = new CommandCapture(0,
					boostRam1,boostRam2,boostRam3,boostRam4);
	
				try {						
					RootTools.getShell(true).add(command);
					// The toast appears as soon as add returns, which only queues the command. It
					// does not wait for the writes to finish.
					Toast.makeText(getApplicationContext(),
							"Optimize Ram Complete",
							Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();	
				} catch (TimeoutException e) {
					e.printStackTrace();							
				} catch (RootDeniedException e) {							
					e.printStackTrace();						
				}
				
			}
			else{
				Toast.makeText(getApplicationContext(),
				"This app doesn't have root access",
				Toast.LENGTH_LONG).show();
			}
		}
		else{
			Toast.makeText(getApplicationContext(),
					"Root Your Device First",
					Toast.LENGTH_LONG).show();
		}
	}

}
