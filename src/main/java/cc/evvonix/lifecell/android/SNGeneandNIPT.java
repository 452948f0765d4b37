/*
 * Collects a client record (name, a 12-character CRM number, price, state and city, type, lab,
 * product, a plan picked from suggestions, and one to five images) and submits it to a web
 * service. onCreate binds the views, reads the RE and user ids from shared preferences and calls
 * buildSpinner, which fills each picker from local data sources and installs listeners that write
 * the selected* fields. The image button opens ScanActivity, and onActivityResult passes the
 * returned image through compressImage into imageAdapter, which appends it to images. The submit
 * button runs validation over the selected* fields and images, copies them into an
 * SNGeneAndNIPTTask with Base64-encoded images, and hands it to PostDataToServerWebService to send
 * off the UI thread. The images list is the same instance the thumbnail adapter edits.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.Image;
import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.SNGeneAndNIPT;
import cc.evvonix.lifecell.android.domain.SNGeneAndNIPTTask;
import cc.evvonix.lifecell.android.domain.State;
import cc.evvonix.lifecell.android.domain.ZipCode;
import cc.evvonix.lifecell.android.sql.PlanDataSource;
import cc.evvonix.lifecell.android.sql.SNGeneAndNIPTDataSource;
import cc.evvonix.lifecell.android.sql.StateDataSource;
import cc.evvonix.lifecell.android.sql.ZipCodeDataSource;
import cc.evvonix.lifecell.android.utils.AutoCompleteArrayAdapterPlan;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;
import com.scanlibrary.ScanActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class SNGeneandNIPT extends Activity {
    private EditText clientName, crmNumber, price;
    private Spinner stateSpinner, citySpinner, typeSpinner, labSpinner, productSpinner;
    private AutoCompleteTextView planText;
    private Button btnSubmit, uploadImage;
    private RecyclerView imgRecycler;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Holds at most five compressed images. This same list instance is passed to every
     * RecyclerViewAdapter, so deleting a thumbnail also removes the image from what base64Data
     * encodes at submit time.
     */
    private List<Image> images = new ArrayList<>();
    /**
     * Both dialog buttons use this code, so camera and gallery results take the same path in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 99;
    /**
     * Both ids are kept as strings and parsed to int only in the background post; a non-numeric
     * value turns the post result into -1.
     */
    private String userId;
    private String reId;
    private StateDataSource stateDatasource;
    private ZipCodeDataSource zipCodeDatasource;
    private PlanDataSource planDataSource;
    private SNGeneAndNIPTDataSource snGeneAndNIPTDataSource;
    String defaultCity;
    private int defaultStateId = 0;
    private int defaultPlanId = 0;
    /**
     * Becomes true only when a suggestion is clicked. Every text change resets it to false, so
     * editing the plan text after picking a suggestion means a suggestion must be picked again.
     */
    private boolean isPlanIdSelected = false;

    // Lists will need from database
    List<State> stateList = new LinkedList<State>();
    /**
     * Replaced with a fresh list each time a state is chosen; the city listener always indexes
     * into whichever list is current.
     */
    List<ZipCode> cityList = new LinkedList<ZipCode>();
    List<SNGeneAndNIPT> typeList = new LinkedList<>();
    List<SNGeneAndNIPT> labList = new LinkedList<>();
    List<SNGeneAndNIPT> productList = new LinkedList<>();
    List<Plan> planList = new LinkedList<>();
    /**
     * These ids start at 0 and are written by the picker listeners. Validation treats 0 as
     * "nothing chosen" for state, type, lab and product.
     */
    private int selectedStateId;
    private String selectedCityId;
    private int selectedTypeId;
    private int selectedLabId;
    private int selectedPlanId;
    private int selectedProductId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sngeneand_nipt);
        clientName = (EditText) findViewById(R.id.clientName);
        crmNumber = (EditText) findViewById(R.id.crmNumber);
        price = (EditText) findViewById(R.id.price);
        stateSpinner = (Spinner) findViewById(R.id.stateSpinner);
        citySpinner = (Spinner) findViewById(R.id.citySpinner);
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        labSpinner = (Spinner) findViewById(R.id.labSpinner);
        planText = (AutoCompleteTextView) findViewById(R.id.planTxt);
        productSpinner = (Spinner) findViewById(R.id.productSpinner);
        uploadImage = (Button) findViewById(R.id.uploadImage);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        imgRecycler = (RecyclerView) findViewById(R.id.imgRecycler);
        // The ids are read once here and reused for every submission from this screen.
        reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
        userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

        // Must run after the views above are bound, because it sets adapters and listeners on
        // them.
        buildSpinner();

        imgRecycler.setHasFixedSize(true);
        // Thumbnails scroll sideways in one row. The recycler is made non-focusable and its nested
        // scrolling is turned off so it does not take focus or scroll apart from the surrounding
        // form.
        imgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imgRecycler.setFocusable(false);
        imgRecycler.setNestedScrollingEnabled(false);

        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Caps the count before opening the picker. imageAdapter checks the same limit
                // again when the result arrives.
                if (images.size() >= 5) {
                    Toast.makeText(SNGeneandNIPT.this, "Only 5 images are allowed.", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(SNGeneandNIPT.this)
                            .setMessage("Please capture or select image from gallery")
                            .setTitle("Upload Image")
                            .setPositiveButton("Take Image", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    Intent intent = new Intent(SNGeneandNIPT.this, ScanActivity.class);
                                    // This extra selects the ScanActivity mode: this button passes
                                    // 4 and the gallery button passes 5.
                                    intent.putExtra("selectContent", 4);
                                    startActivityForResult(intent, REQUEST_CODE);
                                }
                            })
                            .setNegativeButton("Upload From Gallery", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(SNGeneandNIPT.this, ScanActivity.class);
                                    intent.putExtra("selectContent", 5);
                                    startActivityForResult(intent, REQUEST_CODE);
                                }
                            })
                            .setCancelable(true)
                            .create()
                            .show();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first failing check, so nothing is sent until every
                // check passes.
                if (validation()) {
                    SNGeneAndNIPTTask snGeneAndNIPTTask = new SNGeneAndNIPTTask();
                    snGeneAndNIPTTask.setClientName(clientName.getText().toString());
                    snGeneAndNIPTTask.setCrmNumber(crmNumber.getText().toString());
                    snGeneAndNIPTTask.setStateId(selectedStateId);
                    snGeneAndNIPTTask.setZipcode(selectedCityId);
                    snGeneAndNIPTTask.setPlanId(selectedPlanId);
                    snGeneAndNIPTTask.setTypeId(selectedTypeId);
                    snGeneAndNIPTTask.setLabId(selectedLabId);
                    snGeneAndNIPTTask.setProductId(selectedProductId);
                    // Images are encoded now, from the list as it stands, so any thumbnails
                    // deleted earlier are left out.
                    snGeneAndNIPTTask.setImageList(base64Data());
                    snGeneAndNIPTTask.setPrice(Integer.parseInt(price.getText().toString()));
                    PostDataToServerWebService postDataToServerWebService=new PostDataToServerWebService(snGeneAndNIPTTask);
                    // The post runs on a background thread while a non-cancelable progress dialog
                    // blocks the form.
                    postDataToServerWebService.execute();
                }
            }
        });
    }

    /**
     * Fills the state, type, lab and product pickers and wires the city and plan inputs. Each data
     * source is opened only long enough to read its rows and then closed. Every list gets a "-"
     * row at index 0 so that the first entry shown is not a real choice.
     */
    private void buildSpinner() {
        // Creating instance to access data
        stateDatasource = new StateDataSource(getApplicationContext());
        zipCodeDatasource = new ZipCodeDataSource(getApplicationContext());
        planDataSource = new PlanDataSource(getApplicationContext());
        snGeneAndNIPTDataSource = new SNGeneAndNIPTDataSource(getApplicationContext());

        /* state Spinner*/
        stateDatasource.open();
        stateList.add(new State("-"));
        stateList.addAll(stateDatasource.getAllStates());
        System.out.println("statelist***" + stateList);
        stateDatasource.close();
        ArrayAdapter<State> stateArrayAdapter = new ArrayAdapter<State>(this
                .getApplicationContext(), R.layout.spinner_row, stateList);
        stateSpinner.setAdapter(stateArrayAdapter);
        State state = new State(defaultStateId, "", "", true);
        // Looks up the default state with a probe State built from defaultStateId; the index found
        // depends on how State defines equality.
        stateSpinner.setSelection(stateList.indexOf(state));
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // ArrayAdapter reports each row's position as its id, so l is used directly as an
                // index into stateList.
                selectedStateId = stateList.get((int) l).getStateId();
                int selectedStateIndex = stateSpinner
                        .getSelectedItemPosition();
                System.out.println("selected stateid" + selectedStateId+"***"+selectedStateIndex);
                // Clears the old city rows before loading the chosen state's zip codes into a
                // fresh adapter.
                citySpinner.setAdapter(null);
                zipCodeDatasource = new ZipCodeDataSource(
                        getApplicationContext());
                zipCodeDatasource.open();
                // cityList is reassigned, not cleared, so the city listener below reads the new
                // state's rows.
                cityList = null;
                cityList = zipCodeDatasource
                        .getZipCodeByStateId(selectedStateId);
                zipCodeDatasource.close();
                System.out.println("citylist***" + cityList);
                ArrayAdapter<ZipCode> cityArrayAdapter = new ArrayAdapter<ZipCode>(getApplicationContext(), R.layout.spinner_row, cityList);
                citySpinner.setAdapter(cityArrayAdapter);
                int defaultCityIndex = cityList
                        .indexOf(defaultCity);
                citySpinner
                        .setSelection(defaultCityIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /* City Spinner*/
        ArrayAdapter<ZipCode> cityArrayAdapter = new ArrayAdapter<ZipCode>(getApplicationContext(), R.layout.spinner_row, cityList);
        citySpinner.setAdapter(cityArrayAdapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The zip code string of the chosen row is stored as the city id and later sent as
                // the task's zipcode.
                selectedCityId = cityList.get(position).getZipCode();
                Log.i("BABYSHIELDAPP", "before setting city adapter :" + selectedCityId);
                int selectedCityIndex = citySpinner
                        .getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /* AutoCompleteTextView for plan*/

        planText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit, including one made after a suggestion was clicked, marks the plan as
                // not chosen.
                isPlanIdSelected = false;
                // Plans are loaded from the database only when the text reaches exactly three
                // characters. For example, typing the third letter builds the adapter, while a
                // fourth letter or deleting back to two keeps the adapter already set.
                if (s.length() == 3) {
                    planDataSource.open();
                    AutoCompleteArrayAdapterPlan adapter = new AutoCompleteArrayAdapterPlan(
                            R.layout.list_view_row, planDataSource.getPlans(),SNGeneandNIPT.this);
                    planText.setAdapter(adapter);
                    planDataSource.close();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        planText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                isPlanIdSelected = false;
            }
        });

        planText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked row is a Plan from the adapter, and its id is what submit sends.
                Plan p = (Plan) parent.getItemAtPosition(position);
                selectedPlanId = p.getPlanId();
                System.out.println("plan" + p.getPlanId());
                isPlanIdSelected = true;
            }
        });

        /*Type Spinner*/

        snGeneAndNIPTDataSource.open();
        // Same placeholder-plus-rows pattern as the state list, reading the "Type" rows.
        typeList.add(new SNGeneAndNIPT("-"));
        typeList.addAll(snGeneAndNIPTDataSource.getAllSources("Type"));
        System.out.println("typeList***" + typeList);
        snGeneAndNIPTDataSource.close();
        ArrayAdapter<SNGeneAndNIPT> typeArrayAdapter = new ArrayAdapter<SNGeneAndNIPT>(this
                .getApplicationContext(), R.layout.spinner_row, typeList);
        typeSpinner.setAdapter(typeArrayAdapter);
        SNGeneAndNIPT snGene = new SNGeneAndNIPT();
        // Looks up the default with an empty SNGeneAndNIPT probe; the index found depends on that
        // class's equality.
        typeSpinner.setSelection(typeList.indexOf(snGene));
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The category id of the chosen row becomes the type id; validation rejects 0.
                selectedTypeId = typeList.get((int) l).getCategoryId();
                int selectedTypeIndex = typeSpinner
                        .getSelectedItemPosition();
                System.out.println("selectedTypeId" + selectedTypeId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

         /*Lab Spinner*/

        snGeneAndNIPTDataSource.open();
        // Lab rows come from the same source under the "Lab" key and are handled the same way as
        // type.
        labList.add(new SNGeneAndNIPT("-"));
        labList.addAll(snGeneAndNIPTDataSource.getAllSources("Lab"));
        System.out.println("labList***" + labList);
        snGeneAndNIPTDataSource.close();
        ArrayAdapter<SNGeneAndNIPT> labArrayAdapter = new ArrayAdapter<SNGeneAndNIPT>(this
                .getApplicationContext(), R.layout.spinner_row, labList);
        labSpinner.setAdapter(labArrayAdapter);
        SNGeneAndNIPT snGeneNipt = new SNGeneAndNIPT();
        labSpinner.setSelection(labList.indexOf(snGeneNipt));
        labSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                selectedLabId = labList.get((int) l).getCategoryId();
                int selectedLabIndex = labSpinner
                        .getSelectedItemPosition();
                System.out.println("selectedLabId" + selectedLabId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*Product Spinner*/

        snGeneAndNIPTDataSource.open();
        // Product rows come from the same source under the "Product" key and are handled the same
        // way as type.
        productList.add(new SNGeneAndNIPT("-"));
        productList.addAll(snGeneAndNIPTDataSource.getAllSources("Product"));
        System.out.println("productList***" + productList);
        snGeneAndNIPTDataSource.close();
        ArrayAdapter<SNGeneAndNIPT> productArrayAdapter = new ArrayAdapter<SNGeneAndNIPT>(this
                .getApplicationContext(), R.layout.spinner_row, productList);
        productSpinner.setAdapter(productArrayAdapter);
        SNGeneAndNIPT snGeneNipt1 = new SNGeneAndNIPT();
        productSpinner.setSelection(productList.indexOf(snGeneNipt1));
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                selectedProductId = productList.get((int) l).getCategoryId();
                int selectedProductIndex = productSpinner
                        .getSelectedItemPosition();
                System.out.println("selectedProductId" + selectedProductId);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns true only when every check passes. Text fields get an inline error and focus, while
     * picker and plan problems show a toast. Checks run in the order shown, so only the first
     * problem is reported.
     */
    private boolean validation(){
        if (TextUtils.isEmpty(clientName.getText())) {
            clientName.setError("Please enter client name.");
            clientName.requestFocus();
            return false;
        }
        // The CRM number must be exactly 12 characters, so an 11-character or 13-character entry
        // is rejected.
        if (TextUtils.isEmpty(crmNumber.getText()) || crmNumber.getText().length() != 12 ) {
            crmNumber.setError("Please enter valid CRM Number.");
            crmNumber.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(price.getText())) {
            price.setError("Please enter price.");
            price.requestFocus();
            return false;
        }
        if(selectedStateId==0){
            Toast.makeText(this, "Please select State.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(selectedTypeId==0){
            Toast.makeText(this, "Please select type.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(selectedLabId==0){
            Toast.makeText(this, "Please select Lab.", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A typed plan that does not come from a clicked suggestion fails here even if the text
        // matches a plan.
        if(isPlanIdSelected==false){
            Toast.makeText(this, "Please select Plan.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(selectedProductId==0){
            Toast.makeText(this, "Please select Product.", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The encoded list is empty exactly when images is empty.
        if(base64Data().isEmpty()){
            Toast.makeText(this, "Please upload Image.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Encodes each image's JPEG bytes with Base64.DEFAULT, which wraps the output with line
     * breaks. The result keeps the same order as images.
     */
    public List<String> base64Data() {
        List<String> data = new ArrayList<>();
        for(Image image:images){
            System.out.println("why list is empty");
            data.add(Base64.encodeToString(image.getBytes(), Base64.DEFAULT));
        }
        return data;
    }

    public void imageAdapter(Image img) {
        // A size above 4 means five images are already held, the same limit the upload button
        // enforces.
        if(images.size()>4){
            Toast.makeText(SNGeneandNIPT.this, "Only 5 images are allowed.", Toast.LENGTH_SHORT).show();
        }else {
            images.add(img);
            System.out.println("where is images?");
            // A new adapter is built over the same images list, so the recycler redraws all
            // thumbnails including the new one.
            recyclerViewAdapter = new RecyclerViewAdapter(images);
            imgRecycler.setAdapter(recyclerViewAdapter);
        }
    }

    /**
     * Builds a path under the external storage directory in MyFolder/Images, creating the folders
     * if needed, and names the file from the current time in milliseconds. Two calls in the same
     * millisecond give the same name.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String name = System.currentTimeMillis() + ".jpg";
        return (file.getAbsolutePath() + "/" + name);
    }

    /**
     * Shows one thumbnail per image with a delete control. It edits the list it was given, which
     * is the activity's images list.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<MyViewHolder> {
        //Let's have a list of all our imges;
        List<Image> imageList = new ArrayList<>();

        public RecyclerViewAdapter(List<Image> imageList) {
            this.imageList = imageList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SNGeneandNIPT.MyViewHolder holder, final int position) {
            holder.imageView.setImageBitmap(imageList.get(position).getBitmap());
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the image at the position captured when the row was bound. The full
                    // refresh then rebinds the rows so each one captures its new position.
                    imageList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }
    }

    /**
     * Caches the thumbnail view and delete control of one row so binding does not look them up
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        private TextView deleteBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
        }
    }


    /**
     * Resolves a content URI string to a file path. When the resolver returns no cursor it falls
     * back to the URI's own path; otherwise it reads the DATA column of the first row.
     */
    private String getRealPathFromURI(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    /**
     * Turns a picked image into a smaller JPEG. It reads only the image size, fits it inside
     * 1842x1048 while keeping the aspect ratio, decodes a subsampled bitmap, draws it scaled into
     * a bitmap of exactly that size, applies the EXIF rotation, and compresses at quality 80. The
     * Image returned carries both the JPEG bytes and the final bitmap.
     */
    public cc.evvonix.lifecell.android.domain.Image compressImage(String imageUri) {
        String filePath = getRealPathFromURI(imageUri);

        Image img = new Image();

        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        //      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 1842x1048

        float maxHeight = 1048.0f;
        float maxWidth = 1842.0f;
        // Worked example: a 4000x3000 photo has ratio 1.333, below maxRatio of about 1.758, so the
        // height branch gives scale 1048/3000, width (int)1397.3 = 1397 and height 1048. A
        // 4000x1000 image takes the width branch and becomes 1842x460. Images that already fit are
        // left at their size.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // options.outWidth and outHeight now hold the size actually decoded, so these ratios fit
        // the drawn bitmap to the target whatever sampling the decoder applied. For example, a
        // 2000x1500 decode gives ratioX = 1397/2000, about 0.70.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre, with the bitmap drawn centred on that same point, makes the
        // result fill the target canvas exactly, from 0 to actualWidth and 0 to actualHeight.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // The image is turned 90, 180 or 270 degrees clockwise as its EXIF orientation asks.
            // Any other value, including the default ORIENTATION_UNDEFINED when the tag is absent,
            // leaves the image as stored.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // Rotation makes a rotated copy, so a 90 or 270 degree turn swaps the sides: 1397x1048
            // becomes 1048x1397.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String filePathnew = getFilename();
        FileOutputStream out = null;
        try {

            out = new FileOutputStream(filePathnew);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The JPEG is written to memory at quality 80. Those bytes are what base64Data
            // encodes, and the bitmap is kept for the thumbnail.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] byte_arr = stream.toByteArray();
            img.setBytes(byte_arr);
            img.setBitmap(scaledBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return img;
    }

    /**
     * Picks the decode subsampling factor. It starts from the smaller of the rounded height and
     * width ratios and then raises it until the subsampled pixel count is no more than twice the
     * requested pixel count. An image already within the requested size starts at 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
//      Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Worked example: 3000/1048 rounds to 3, and 4000/1397 also rounds to 3, so the sample
            // size starts at 3.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;

//      2 times the required pixels
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // With 3, 12,000,000 / 9 = 1,333,333 pixels, which is under the cap of 1397*1048*2 =
        // 2,928,112, so the loop leaves the value at 3.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Handles only results from the scan request that ended with RESULT_OK, so a cancelled pick
     * changes nothing. The scanned URI is read from the "scannedResult" extra, and the image is
     * compressed here on the main thread before being added to the list.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Log.i("BABYSHIELDAPP", "####**Reached onActivityResult with requestCode=" + requestCode + " resultCode=" + resultCode);

        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            Uri uri = intent.getExtras()
                    .getParcelable("scannedResult");
            imageAdapter(compressImage(uri.toString()));
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }


    /*
       AsyncTask to post the task to the server
    */
    class PostDataToServerWebService extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        /**
         * Keeps its default of 0 if the call throws JSONException, which leads to the
         * network-error popup.
         */
        int datafetchResult = 0;
        private SNGeneAndNIPTTask sg;

        public PostDataToServerWebService(SNGeneAndNIPTTask snGeneAndNIPTTask) {
            this.sg = snGeneAndNIPTTask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SNGeneandNIPT.this);
            pd.setCancelable(false);
            pd.setMessage(SNGeneandNIPT.this.getString(R.string.msgConnecting));
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            BSWebService ws = new BSWebService();
            try {
                // A reId or userId that is not numeric throws NumberFormatException here and is
                // reported as -1, the same as an IOException.
                datafetchResult = ws.createSnGeneAndNiptTask(sg,
                        Integer.parseInt(reId), Integer.parseInt(userId), "mobilenumvalidation29aug");
            } catch (NumberFormatException | IOException e1) {
                datafetchResult = -1;
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            Log.i("BABYSHIELDAPP", "Reached OnPostExecute of PostDataToServerWebService Data Post Result :" + datafetchResult);
            // Any positive result means success: the screen closes and HomeActivity opens. -2
            // shows the older-version message, -1 shows the unknown-error message, and 0 or any
            // other value shows the network-error popup.
            if (datafetchResult > 0) {
                Toast.makeText(SNGeneandNIPT.this, "Task created successfully", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(SNGeneandNIPT.this, HomeActivity.class);
                SNGeneandNIPT.this.finish();
                startActivity(intent);
            } else if (datafetchResult == -2) {
                Toast.makeText(SNGeneandNIPT.this, R.string.errorOlderVersion, Toast.LENGTH_LONG).show();
            } else if (datafetchResult == -1) {
                Toast.makeText(SNGeneandNIPT.this, R.string.errorUnkownError, Toast.LENGTH_LONG).show();
            } else {
                CommonUtilities.showErrorPopup(SNGeneandNIPT.this, getString(R.string.errorNetworkError));
            }
        }
    }

}
