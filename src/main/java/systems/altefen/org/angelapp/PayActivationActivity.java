package systems.altefen.org.angelapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user how to pay for activation of the nanny search. It only shows the text; the
 * server decides when an account is paid.
 */
public class PayActivationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_activation);
    }
}
