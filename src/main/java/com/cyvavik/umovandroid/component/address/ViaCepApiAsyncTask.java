/*
 * Looks up a Brazilian zip code on the ViaCep public service and maps the reply onto a
 * UMovAddress. getAddress makes the HTTP call on whatever thread calls it, while doInBackground
 * runs it on the AsyncTask worker thread when the task is executed. Any failure yields null
 * instead of an exception.
 */
package com.cyvavik.umovandroid.component.address;

import android.os.AsyncTask;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.ViaCepAddress;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;

import com.google.gson.Gson;

/**
 * Class to communicate with ViaCep Public API and get UMovAddress based on BR zipcode
 */
public class ViaCepApiAsyncTask extends AsyncTask<String, Void, UMovAddress> {


    private Gson gson;

    public ViaCepApiAsyncTask(){
        gson = new Gson();
    }

    public UMovAddress getAddress(String availableCEP){
        try {
            // The request goes to ViaCep's JSON endpoint with the trimmed zip code in the path, an
            // empty second argument and a timeout argument of 10 * 1000.
            HttpConnectorResult httpConnectorResult = new HttpConnector(UMovApplication.getInstance()).
                    connect("http://viacep.com.br/ws/" + availableCEP.trim() +
                                    "/json/unicode/",
                            "", 10 * 1000);

            if (httpConnectorResult.isSuccess()){
                // If parsing yields null, the next getter call throws inside the try, and the
                // method ends by returning null.
                ViaCepAddress viaCepAddress = gson.fromJson(httpConnectorResult.getReceivedDataAsString(), ViaCepAddress.class);

                UMovAddress uMovAddress = new UMovAddress();

                uMovAddress.setStreet(viaCepAddress.getLogradouro());
                // Street number and complement are left empty and the country is fixed, rather
                // than being taken from the reply.
                uMovAddress.setStreetNumber("");
                uMovAddress.setComplement("");
                uMovAddress.setNeighborhood(viaCepAddress.getBairro());
                uMovAddress.setZipCode(viaCepAddress.getCep());
                uMovAddress.setCity(viaCepAddress.getLocalidade());
                uMovAddress.setState(viaCepAddress.getUf());
                uMovAddress.setCountry("Brasil");

                return uMovAddress;
            }



        }catch (Throwable ex){
            //does nothing
        }

        return null;

    }


    @Override
    protected UMovAddress doInBackground(String... strings) {
        // Only the first argument is used.
        return getAddress(strings[0]);
    }
}
