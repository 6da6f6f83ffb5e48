/*
 * Decrypts DES-protected raw resources into byte arrays, and separately encrypts or decrypts whole
 * files with a key generated from a string. jiemi makes up to three attempts through jiemi_catch,
 * reopening the resource each time, and returns the first result that succeeds or null. The
 * constructor fills the key field used by encrypt and decrypt. jiemi_catch builds its own key on
 * each call and does not read that field.
 */
package com.privetia.listenjunior.query;

import android.content.Context;
import android.content.res.Resources;

import com.privetia.listenjunior.common.UtilB;
import com.privetia.listenjunior.update.SecureRamdon;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class QueryTestActivity {
	Key key;

	public QueryTestActivity(String s){
		super();
		getKey(s);
	}
    public byte[] jiemi(int myFile,Context mContext){
    	byte[] my_data;
    	
		Resources res=mContext.getResources();
    	InputStream mR=null;
	
    	mR= res.openRawResource(myFile);

		my_data=jiemi_catch(mR,mContext,0);//第一次尝试用无参DES解密
     	if(my_data!=null)
     		return my_data;
     	else{
     		// The resource is reopened because the previous attempt consumed the stream; the modes
     		// run 0, then 1, then 0 again.
     		mR= res.openRawResource(myFile);
     		my_data=jiemi_catch(mR,mContext,1); //第二次尝试用有参DES解密
     		if(my_data!=null)
         		return my_data;
     		else
     		{
         		mR= res.openRawResource(myFile);
         		my_data=jiemi_catch(mR,mContext,0); //第三次尝试用不接受参数的DES解密
         		if(my_data!=null)
             		return my_data;
         		else{
         			return null;
         		}
     		}
     	}
    }
    public byte[] jiemi_catch(InputStream mR,Context mContext,int count){
/** 创建一个密匙工厂，然后用它把DESKeySpec转换成
* 一个SecretKey对象
*/
		try {
			SecureRamdon sr = new SecureRamdon(mContext);
	    	UtilB b=new UtilB();
	    	byte[] b_temp=new byte[8];
	    	b_temp[0]=(byte) (b.aacaaaaaaaaa()+137);
	    	b_temp[1]=(byte) (b.aacaaaaacaaa()-102);
	    	b_temp[2]=(byte) (b.aaaaaabbcaaa()+196);
	    	b_temp[3]=(byte) (b.aaaaaaaaccaa()-76);
	    	b_temp[4]=(byte) (b.aaaacacaacaaa()-75);
	    	b_temp[5]=(byte) (b.aaaaaaaacaca()-84);
	    	b_temp[6]=(byte) (b.aaaaccaacaaa()+31);
	    	b_temp[7]=(byte) (b.acaaaaaacaaa()+79);
			SecretKeyFactory keyFactory;
			keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(new DESKeySpec(b_temp));

			Cipher cipher = null;
			// Without braces, only the getInstance choice depends on count: 0 asks for plain
			// "DES", any other value for "DES/ECB/PKCS5Padding". The init, read and decrypt below
			// run in both cases.
			if(count==0)
				cipher = Cipher.getInstance("DES"); 
			else	
			    cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			    cipher.init(Cipher.DECRYPT_MODE, key,sr);
			    // The buffer is sized from available(), filled by one read and decrypted in a
			    // single doFinal; a key or padding mismatch throws and is caught, so jiemi moves
			    // on to the next mode.
			    byte[] enc = new byte[mR.available()];
			    mR.read(enc);
			    mR.close();
			    return cipher.doFinal(enc);
		} catch (Exception e) {
			return null;
		}
   }
    
    public void getKey(String kstring)  {
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");
			// The seed is the string's bytes in the platform default charset; any failure is
			// rethrown unchecked from the constructor.
			keyGenerator.init(new SecureRandom(kstring.getBytes()));
			key = keyGenerator.generateKey();
			System.out.println( key);
		} catch (Exception e) {
			throw new RuntimeException(
					"Error initializing SqlMap class. Cause: " + e);
		}
	}

	public void encrypt(String dataSource, String dst) throws Exception {
		// encrypt
		Cipher enCipher = Cipher.getInstance("DES");
		enCipher.init(Cipher.ENCRYPT_MODE, this.key);

		InputStream is = new FileInputStream(dataSource);
		OutputStream out = new FileOutputStream(dst);
		CipherInputStream cis = new CipherInputStream(is, enCipher);
		byte[] b = new byte[1024];
		int i;
		// Reads through the cipher stream, so each chunk written to dst is already encrypted; the
		// loop ends when read returns -1.
		while ((i = cis.read(b)) > 0) {
			out.write(b, 0, i);
		}
		cis.close();
		is.close();
		out.close();
	}

	/**
	 * 对文件<code>dataSource</code>中的数据进行解密,解密后的数据输出到<code>dst</code>.
	 */
	public void decrypt(String dataSource, String dst) throws Exception {
		// decrypt;
		Cipher deCipher = Cipher.getInstance("DES");
		deCipher.init(Cipher.DECRYPT_MODE, this.key);

		InputStream is = new FileInputStream(dataSource);
		OutputStream out = new FileOutputStream(dst);

		CipherOutputStream cipherOutputStream = new CipherOutputStream(out,
				deCipher);
		byte[] b = new byte[1024];
		int i;
		// Data is pushed through the CipherOutputStream, whose close call finishes the cipher and
		// writes the final block.
		while ((i = is.read(b)) >= 0) {
			System.out.println();
			cipherOutputStream.write(b, 0, i);
		}

		cipherOutputStream.close();
		out.close();
		is.close();
	} 
}
