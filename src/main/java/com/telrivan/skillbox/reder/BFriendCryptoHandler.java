/*
 * Decrypts byte arrays with AES in ECB mode without padding through the Bouncy Castle provider,
 * which the constructor registers first. doDecrypt returns the plaintext or null, and on failure
 * records a message that getErrorMessage reports.
 */
package com.telrivan.skillbox.reder;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class BFriendCryptoHandler {
    private byte[] keybytes;
    private byte[] ivbytes;
    private String keybytes1,ivbytes1;
    private String errorMessage="";


    public BFriendCryptoHandler(byte[] keybytes,byte[] ivbytes){

        this.keybytes = keybytes;
        this.ivbytes = ivbytes;
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * With NoPadding, data must be a multiple of 16 bytes (32 works, 30 makes doFinal throw), and
     * the key must be 16, 24 or 32 bytes; either failure ends in the catch and a null return.
     */
    public byte[] doDecrypt(byte[] data){
        SecretKeySpec skeyspec= new SecretKeySpec(keybytes,"AES");
        byte data1[] ;
        try{
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding","BC");

            cipher.init(Cipher.DECRYPT_MODE,skeyspec);
            data1= cipher.doFinal(data);


            return data1;
        }catch(Exception e){
            e.printStackTrace();
            // Only written here, so after a later successful call the field still holds the last
            // failure's text.
            errorMessage="Error! "+e.getMessage();

        }
        return null;

    }

    public String getErrorMessage(){
        return errorMessage;
    }

}
