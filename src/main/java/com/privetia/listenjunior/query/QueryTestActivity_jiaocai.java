/*
 * Decrypts a DES-protected raw resource for one of several subjects, with the subject number
 * choosing the key bytes. jiemi makes up to three attempts through jiemi_catch, reopening the
 * resource each time and passing modes 0, 1 and 0 again. It returns the first non-null result, or
 * null if all three fail.
 */
package com.privetia.listenjunior.query;

import android.content.Context;
import android.content.res.Resources;

import com.privetia.listenjunior.common.UtilB_jiaocai;
import com.privetia.listenjunior.update.SecureRamdon;

import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class QueryTestActivity_jiaocai {
	Key key;

	public QueryTestActivity_jiaocai(String s){
	}
    public byte[] jiemi(int myFile,Context mContext,int subject){
    	byte[] my_data;
    	
		Resources res=mContext.getResources();
    	InputStream mR=null;
	
    	mR= res.openRawResource(myFile);

		my_data=jiemi_catch(mR,mContext,0,subject);
     	if(my_data!=null)
     		return my_data;
     	else{
     		mR= res.openRawResource(myFile);   	
     		my_data=jiemi_catch(mR,mContext,1,subject);
     		if(my_data!=null)
         		return my_data;
     		else
     		{
         		mR= res.openRawResource(myFile);
         		my_data=jiemi_catch(mR,mContext,0,subject);
         		if(my_data!=null)
             		return my_data;
         		else{
         			return null;
         		}
     		}
     	}
    }
    public byte[] jiemi_catch(InputStream mR,Context mContext,int count,int subject){
/** 创建一个密匙工厂，然后用它把DESKeySpec转换成
* 一个SecretKey对象
*/
		try {
			SecureRamdon sr = new SecureRamdon(mContext);
	    	byte[] b_temp=new byte[8];			
			// Subjects 0 to 2 each fill all eight key bytes; any other value leaves the key array
			// null, so the DESKeySpec constructor throws, every attempt returns null and jiemi
			// returns null.
			if(subject==0){
				// 密钥占位值
				b_temp[0]=0;
				b_temp[1]=0;
				b_temp[2]=0;
				b_temp[3]=0;
				b_temp[4]=0;
				b_temp[5]=0;
				b_temp[6]=0;
				b_temp[7]=0;
			}
			else if(subject==1){
				// 密钥占位值
				b_temp[0]=0;
				b_temp[1]=0;
				b_temp[2]=0;
				b_temp[3]=0;
				b_temp[4]=0;
				b_temp[5]=0;
				b_temp[6]=0;
				b_temp[7]=0;
			}
			else if(subject==2){
		    	UtilB_jiaocai b=new UtilB_jiaocai();			
		    	b_temp[0]=(byte) (b.aacacaaaaaaa()+129);
		    	b_temp[1]=(byte) (b.aacaaaaacaaa()+20);
		    	b_temp[2]=(byte) (b.aaaaaaaacaaa()+67);
		    	b_temp[3]=(byte) (b.aaacccaaccaa()-107);
		    	b_temp[4]=(byte) (b.aaaacaaacaaa()-110);
		    	b_temp[5]=(byte) (b.aaaaaaaacaca()-96);
		    	b_temp[6]=(byte) (b.acaacaaacaaa()+190);
		    	b_temp[7]=(byte) (b.acaaaaaacaaa()-16);
			}
			else{
				b_temp=null;
			}
			SecretKeyFactory keyFactory;
			keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(new DESKeySpec(b_temp));
			Cipher cipher = null;
			// Only the getInstance choice depends on count. init, the single read sized by
			// available() and doFinal run for both modes, and any exception yields null so jiemi
			// can try the next mode.
			if(count==0)
				cipher = Cipher.getInstance("DES"); 
			else	
			    cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");  
			    cipher.init(Cipher.DECRYPT_MODE, key,sr);
			    byte[] enc = new byte[mR.available()];
			    mR.read(enc);
			    mR.close(); 			    
			    return cipher.doFinal(enc);
		} catch (Exception e) {
			return null;
		}
   }
    public byte[] jiemi(InputStream mR,Context mContext){
    	byte[] my_data=null;    	
		return my_data;
    }

}
