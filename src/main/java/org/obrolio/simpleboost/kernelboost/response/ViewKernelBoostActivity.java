/*
 * Shows three kernel virtual-memory settings next to fixed target values, and on a button press
 * writes five tuning values through a root shell. onCreate reads the current values with
 * getKernelinfo. boostKernel puts five echo writes into one CommandCapture, and when that command
 * completes it calls getKernelinfo again. Both paths go through executeBoost, which queues a
 * command only when root is available and granted, and shows a toast otherwise. Queued commands
 * run asynchronously, so the value labels are filled from output callbacks rather than in step
 * with the calling code.
 */
package org.obrolio.simpleboost.kernelboost.response;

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

public class ViewKernelBoostActivity extends Activity{

	private TextView dirty_ratio_value;
	private TextView dirty_background_ratio_value;
	private TextView swappiness_value;	
	/**
	 * These are the target values that boostKernel writes. minfree is a comma-separated list
	 * echoed as one quoted string. Only the last three values are read back for display.
	 */
	private final String minfree = "2560,4096,6144,12288,14336,18432";	
	private final String cache_pressure = "10";
	private final String dirty_ratio = "7";	
	private final String dirty_background_ratio = "5";	
	private final String swappiness = "25";			
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kenel_boost);	
		getKernelinfo();				
		
		Button btnOptimize = (Button) findViewById(R.id.button_optimize);		
		btnOptimize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boostKernel(); 				
			}
		});		
		
	}
	
	private void boostKernel(){		
		
		// Each string is a complete shell line that redirects echo output into a kernel tunable
		// file. All five go into a single CommandCapture, so they run in this order in one
		// submission.
		final String boostKernelminfree = "echo \""+minfree+"\" > /sys/module/lowmemorykiller/parameters/minfree";		
		final String boostKernelcachepressure = "echo "+cache_pressure+" > /proc/sys/vm/vfs_cache_pressure";		
		final String boostKernelRatio = "echo "+dirty_ratio+" > /proc/sys/vm/dirty_ratio";		
		final String boostKernelbackgroundratio = "echo "+dirty_background_ratio+" > /proc/sys/vm/dirty_background_ratio";		
		final String boostKernelswappiness = "echo "+swappiness+" > /proc/sys/vm/swappiness";			
		
		CommandCapture command = new CommandCapture(0,
		boostKernelminfree,
		boostKernelcachepressure, 
		boostKernelRatio,
		boostKernelbackgroundratio,
		boostKernelswappiness) {	
				@Override
				public void commandCompleted(int id, int exitcode) {
					// Runs once the writes have finished and re-reads the values so the display
					// reflects them.
					getKernelinfo();
					Toast.makeText(getApplicationContext(),
							"Optimize Kernel Complete",
							Toast.LENGTH_LONG).show();				
				}
			};
				
			executeBoost(command);
	}
	
	private void executeBoost(CommandCapture command){
		// Root is checked before getShell is called, so a device without root gets a toast instead
		// of an exception. Exceptions from getShell or add are only printed, and the user sees no
		// message.
		if(RootTools.isRootAvailable()){
			if(RootTools.isAccessGiven()){
			
					try {						
						RootTools.getShell(true).add(command);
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
	
	private void getKernelinfo(){
		
		// Each sysctl reply is a line like "vm.dirty_ratio = 20". Removing the name and "=" leaves
		// " 20", which is shown with its leading space. Empty lines are skipped.
		CommandCapture command2 = new CommandCapture(0,
				"sysctl vm.dirty_ratio") {	
							@Override
							public void output(int id, String line) {
								if(!line.isEmpty()){
									dirty_ratio_value =  (TextView)findViewById(R.id.dirty_ratio_value);
									dirty_ratio_value.setText(line.replace("vm.dirty_ratio =", ""));									
								}								
							}
						};
						
						
						// executeBoost only queues the command, so the target label is set before
						// the current value arrives. On a device without root, each of the three
						// calls shows its own toast.
						executeBoost(command2);		
						TextView dirty_ratio_value_should_be =  (TextView)findViewById(R.id.dirty_ratio_value_should_be);
						dirty_ratio_value_should_be.setText("Optimize : "+dirty_ratio);
					
			
			
			CommandCapture command3 = new CommandCapture(0,
					"sysctl vm.dirty_background_ratio") {	
								@Override
								public void output(int id, String line) {
									if(!line.isEmpty()){
										dirty_background_ratio_value = (TextView)findViewById(R.id.dirty_background_ratio_value);
										dirty_background_ratio_value.setText(line.replace("vm.dirty_background_ratio =", ""));										
									}				
								}
							};
							
							
							executeBoost(command3);		
							TextView dirty_background_ratio_value_should_be =  (TextView)findViewById(R.id.dirty_background_ratio_value_should_be);
							dirty_background_ratio_value_should_be.setText("Optimize : "+dirty_background_ratio);				
		
							
			CommandCapture command4 = new CommandCapture (0,
					"sysctl vm.swappiness") {	
					@Override
					public void output(int id, String line) {
						if(!line.isEmpty()){
							swappiness_value = (TextView)findViewById(R.id.swappiness_value);
							swappiness_value.setText(line.replace("vm.swappiness =", ""));											
						}
					}
						};
			executeBoost(command4);
			TextView swappiness_value_should_be =  (TextView)findViewById(R.id.swappiness_value_should_be);
			swappiness_value_should_be.setText("Optimize : "+swappiness);	
	}		

}
