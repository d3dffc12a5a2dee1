/*
 * Signs the user in with Firebase email and password and sends them on to MainMenuActivity.
 * onCreate wires up the views, fetches the instance token into tokenG and opens
 * ReestablecerActivity from the reset button. When a user is already signed in, it starts the main
 * menu at once. The login button checks both fields before calling loginFB, whose completion
 * callback hides the loading layout and then either starts the menu or shows the error.
 */
package com.brivobex.amidiq2020;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brivobex.amidiq2020.Activities.MainMenuActivity;
import com.brivobex.amidiq2020.Auxiliares.ToastPersonalizado;

public class MainActivity extends AppCompatActivity  {
    private FirebaseAuth mAuth;
    String TAG= "MYT";
    ToastPersonalizado toastPersonalizado;
    EditText emailET;
    EditText passwordET;
    String tokenG;
    LinearLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toastPersonalizado = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
          emailET = findViewById(R.id.email);
          passwordET = findViewById(R.id.password);
          loading = findViewById(R.id.loading_layout);
        //obtenemos el token
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener( this, new OnSuccessListener<InstanceIdResult>() {
                    // The token arrives asynchronously, and this listener is scoped to the
                    // activity; tokenG stays null until it arrives.
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        tokenG= instanceIdResult.getToken();
                    }
                });


        //funcion para resetear contraseña
        Button reestablecer_btn = findViewById(R.id.reestablecer_btn);
        reestablecer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ReestablecerActivity.class);
                startActivity(intent);
            }
        });

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        //si el usuario ya  está logueado lo  enviamos al menú principal

        if(mAuth.getCurrentUser() !=null ){
            // MainActivity is not finished here, so it stays under the menu on the back stack, and
            // the login button below is still set up.
            Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
            startActivity(intent);
        }
          Button loginButton = findViewById(R.id.login);
          loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              loading.setVisibility(View.VISIBLE);
              // Both fields must be non-empty. An empty one hides the loading layout again and
              // shows the falta_info_login message instead of calling Firebase.
              if(!emailET.getText().toString().isEmpty() && !passwordET.getText().toString().isEmpty()){
                loginFB(emailET.getText().toString(), passwordET.getText().toString(),v);

              }else{
                loading.setVisibility(View.GONE);
                  toastPersonalizado.toastPersonalizado(getString(R.string.falta_info_login),R.drawable.error,v);
              }

            }
          });



    }
    //funcion login con firebase
    public void loginFB(String email, String password,View v){

        // The listener is bound to this activity, so Tasks drops it if the activity stops before
        // sign-in completes. v is used only to anchor the error toast.
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener( this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // Both outcomes hide the loading layout that the click handler showed.
                        if (task.isSuccessful()) {

                            // Sign in success, update UI with the signed-in user's information
                            loading.setVisibility(View.GONE);

                            mAuth.getCurrentUser();

                            //enviamos  al siguiente activity
                            Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
                            startActivity(intent);



                        } else {
                            // If sign in fails, display a message to the user.

                            Log.w(TAG, "signInWithEmail:failure", task.getException());
                            loading.setVisibility(View.GONE);
                            // The failure text is the Firebase exception's localized message, such
                            // as the one for a wrong password or an unknown email.
                            toastPersonalizado.toastPersonalizado(task.getException().getLocalizedMessage(), R.drawable.error,v);                        }
                    }
                });
    }


}
