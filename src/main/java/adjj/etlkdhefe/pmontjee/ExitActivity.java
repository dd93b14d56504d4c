/*
 * Asks the user to confirm leaving and wires two buttons: one ends the whole task, the other
 * closes only this dialog-like screen.
 */
package adjj.etlkdhefe.pmontjee;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks whether to leave the app: yes closes every screen of the task, no returns to the home screen.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.imgYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this screen and every screen below it in the task.
                finishAffinity();
            }
        });
        findViewById(R.id.imgNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this screen, so the screen beneath it shows again.
                finish();
            }
        });
    }
}
