/*
 * Lists the saved timers from the database and lets the user create, delete or open them. The
 * adapter is opened in onCreate and closed in onDestroy, and every handler uses it in between. On
 * Gingerbread MR1 and below, deleting goes through a long-press context menu; above it, through a
 * multi-choice action bar. Two dialogs build normal or free debate settings, save them and refresh
 * the list. Tapping a row starts the timer activity that matches the row's type, passing the row
 * id, then finishes this list.
 */
package col.alphalamco.debatetimer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import col.alphalamco.debatetimer.helper.Bell;
import col.alphalamco.debatetimer.helper.TimerSetting;
import col.alphalamco.debatetimer.helper.TimersDbAdapter;

/*
 * 	Once Timer window is created, this window should destroy immediately. 
 */
public class TimerManagerActivity extends ListActivity {

	private TimersDbAdapter timersDbHelper;
	/**
	 * Kept as a field and reassigned on each row click before the timer activity is launched.
	 */
	private Intent intent;
	private View view;
	private TimerSetting timerSetting;
	private static final int ACTIVITY_CREATE = 0;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_manager);
		timersDbHelper = new TimersDbAdapter(this);
		// Must be opened before fillDataIntoListView, which queries it immediately.
		timersDbHelper.open();
		
		fillDataIntoListView();
		//For Gingerbread and below, use list view's context menu behavior
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			registerForContextMenu(getListView());
		//For Honeycomb and above, use list view's hybrid context action bar
		} else {
			getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			getListView().setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
				
				@Override
				public void onItemCheckedStateChanged(ActionMode mode, int position,
						long id, boolean checked) {
			        // Update the title in the CAB with the number of selected items
					int numberOfCheck = getListView().getCheckedItemIds().length; 
			        // The title counts all checked ids, not just the item that changed.
			        mode.setTitle(String.valueOf(numberOfCheck) + " Selected");
			        
				}
				
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		            // Inflate the menu for the CAB
		            MenuInflater inflater = mode.getMenuInflater();
		            inflater.inflate(R.menu.timer_manager_cab, menu);
		            return true;
				}
				
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					// Returning false tells the framework the menu was not changed.
					return false;
				}
				
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					boolean toReturn = false;
		            // Respond to clicks on the actions in the CAB
		            switch (item.getItemId()) {
		                case R.id.delete_timer:
		                	// These are the cursor adapter's row ids, which are the database ids
		                	// that deleteTimer expects.
		                	long IDs[] = getListView().getCheckedItemIds();
		                	for (int i = 0; i < IDs.length; i++){
		                		timersDbHelper.deleteTimer(IDs[i]);
		                	}
		                	// Requeries so the deleted rows disappear. The toast then shows the
		                	// count; three selected rows give "3" followed by the deleted-timers
		                	// string.
		                	fillDataIntoListView();
		                	Toast.makeText(getApplicationContext(),
		                			String.valueOf(IDs.length) + getResources().getString(R.string._timers_deleted),
		                			Toast.LENGTH_SHORT).show();
		                	// Ends the action bar, which also clears the selection.
		                	mode.finish();
		                	toReturn = true;
		                	break;
		                default:
		                	break;
		            }
		            // False for any item other than delete, so the framework handles it.
		            return toReturn;
				}
				
				@Override
				public void onDestroyActionMode(ActionMode mode) {					
				}
			});
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Closed only here, which matches the single open in onCreate.
		timersDbHelper.close();
	}
	
	public void fillDataIntoListView() {
		Cursor cursor = timersDbHelper.fetchAllTimers();
        // startManagingCursor ties the cursor's lifecycle to this activity, so a new cursor is
        // managed on every refresh.
        startManagingCursor(cursor);
        
        String[] from = new String[]{"timer_name"};
        int[] to = new int[]{R.id.timer_manager_row_text};

        // SimpleCursorAdapter needs an _id column in the cursor. Its values become the item ids
        // used by row clicks and both delete paths.
        SimpleCursorAdapter debateTimers = new SimpleCursorAdapter(this, R.layout.timer_manager_row, cursor, from, to);
        setListAdapter(debateTimers);
	}
	
    //Create the menu based on the XML definition
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.timer_manager_item_longpress, menu);
    }
	
    @Override
    public boolean onContextItemSelected(MenuItem item){
        boolean timerDeleted = false;
    	
    	switch(item.getItemId()){
    		case R.id.timer_delete:
	    		// info.id is the row id of the long-pressed item.
	    		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    		timersDbHelper.deleteTimer(info.id); 
	    		Toast.makeText(getApplicationContext(), getString(R.string.timer_deleted), Toast.LENGTH_SHORT).show();
	    		fillDataIntoListView();
	    		timerDeleted = true;
	    		break;
	    	default:
	    		timerDeleted = super.onContextItemSelected(item);
	    		break;
	    }
	    
	    return timerDeleted;
    }
	
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        //Retrieve the timer user selects
        TimerSetting timerSetting = timersDbHelper.fetchTimerSettingById(id);
        
        // Type 0 opens the normal timer screen and type 1 the free-debate screen.
        switch((int)timerSetting.getTimerType()){
	        case 0:
	        	intent = new Intent(getApplicationContext(), NewMainTimerActivity.class);
	        	break;
	        case 1:
	        	intent = new Intent(getApplicationContext(), NewFreeDebateTimerActivity.class);
	        	break;
	        default:
	        	break;
        }
        // NewMainTimerActivity.fetchTimerSetting reads this extra to load the same row.
        intent.putExtra("id", id);
    	//This activity is destroyed as soon as timer activity is launched, so add these
    	//flags here
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	// CLEAR_TASK only takes effect together with NEW_TASK, which is added just above.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	startActivityForResult(intent, ACTIVITY_CREATE);
    	finish();
    	// The slide animation must be set right after the start and finish calls to apply to this
    	// transition.
    	overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.timer_manager, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		boolean choiceMade = false;
		switch(item.getItemId()){
			case R.id.new_normal_debate:
				AlertDialog.Builder debateCreator = new AlertDialog.Builder(this);
				// Declared final so the positive-button listener can read the dialog's fields
				// after it is shown.
				final View view = LayoutInflater.from(this).inflate(R.layout.new_normal_debate_dialog, null);
				debateCreator.setView(view);
				debateCreator.setTitle(getString(R.string.new_normal_debate));
				debateCreator.setCancelable(true);
				debateCreator.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String name = ((EditText)view.findViewById(R.id.timer_name)).getText().toString();
							// Long.valueOf throws NumberFormatException on an empty or non-numeric
							// field, which the catch below turns into a toast, so nothing is
							// saved. An empty name is not rejected.
							long time1 = Long.valueOf(((EditText)view.findViewById(R.id.bell1_time)).getText().toString());
							long time2 = Long.valueOf(((EditText)view.findViewById(R.id.bell2_time)).getText().toString());
							long timeX = Long.valueOf(((EditText)view.findViewById(R.id.lastbell_time)).getText().toString());		
							// The slots pair up: times {bell1, bell2, last bell} with ring types
							// {1, 2, 100}, and -1 fills the unused fourth slot. The types match
							// the three test buttons below.
							TimerSetting timerSetting = new TimerSetting(
									name,
									TimerSetting.NORMAL_DEBATE,
									new long[] {time1, time2, timeX, -1},
									new long[] {1, 2, 100, -1});
							timersDbHelper.createTimer(timerSetting);
							Toast.makeText(getApplicationContext(), getString(R.string.timer_added), Toast.LENGTH_SHORT).show();
							fillDataIntoListView();
						}
						catch (NumberFormatException e) {
							Toast.makeText(getApplicationContext(), R.string.please_fill_all_the_fields_, Toast.LENGTH_LONG).show();
						}
					}
				});
				
	            // The test buttons let the user hear each bell type before saving.
	            ImageButton testBell_1 = (ImageButton) view.findViewById(R.id.testBell_1);
	            testBell_1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bell.ring(getApplicationContext(), 1);
					}
				});
	            
	            ImageButton testBell_2 = (ImageButton) view.findViewById(R.id.testBell_2);
	            testBell_2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bell.ring(getApplicationContext(), 2);
					}
				});
	            
	            ImageButton testBell_x = (ImageButton) view.findViewById(R.id.testBell_x);
	            testBell_x.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bell.ring(getApplicationContext(), 100);
					}
				});
	            
				
				debateCreator.show();
				choiceMade = true;
			break;
			case R.id.new_free_debate:
				AlertDialog.Builder freeDebateCreator = new AlertDialog.Builder(this);
				final View view2 = LayoutInflater.from(this).inflate(R.layout.new_free_debate_dialog, null);
				freeDebateCreator.setView(view2);
				freeDebateCreator.setTitle(getString(R.string.new_free_debate));
				freeDebateCreator.setCancelable(true);
				freeDebateCreator.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String name = ((EditText) view2.findViewById(R.id.timer_name)).getText().toString();
							long time1 = Long.valueOf(((EditText) view2.findViewById(R.id.bell1_time)).getText().toString());
							long time2 = Long.valueOf(((EditText) view2.findViewById(R.id.bell2_time)).getText().toString());	
							// Only two bells are used, so slots 2 and 3 are -1. The free-debate
							// listeners compare these times against whole seconds, and type 2 is
							// the bell that freezes a side.
							TimerSetting timerSetting = new TimerSetting(
									name,
									TimerSetting.FREE_DEBATE,
									new long[] {time1, time2, -1, -1},
									new long[] {1, 2, -1, -1});
							timersDbHelper.createTimer(timerSetting);
							Toast.makeText(getApplicationContext(), getString(R.string.timer_added), Toast.LENGTH_SHORT).show();
							fillDataIntoListView();
						} catch (NumberFormatException e){
							Toast.makeText(getApplicationContext(), R.string.please_fill_all_the_fields_, Toast.LENGTH_LONG).show();
						}
					}
				});
				
	            ImageButton testBell_free_1 = (ImageButton) view2.findViewById(R.id.testBell_1);
	            testBell_free_1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bell.ring(getApplicationContext(), 1);
					}
				});
	            
	            ImageButton testBell_free_2 = (ImageButton) view2.findViewById(R.id.testBell_2);
	            testBell_free_2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bell.ring(getApplicationContext(), 2);
					}
				});
	            
				
				freeDebateCreator.show();
				choiceMade = true;
				break;
			case R.id.new_oregon_debate:
				// This case has no break, so after the toast control falls into default and the
				// result comes from super.
				Toast.makeText(this, getString(R.string.orgeon_stye_coming_soon), Toast.LENGTH_SHORT).show();
			default:
				choiceMade = super.onMenuItemSelected(featureId, item);
				break;
		}
		// True only when one of the two creation dialogs was shown; otherwise it is whatever super
		// returned.
		return choiceMade;
	}
}
