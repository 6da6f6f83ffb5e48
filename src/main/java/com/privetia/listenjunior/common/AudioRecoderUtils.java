/*
 * Records microphone audio to an AAC file in an MPEG-4 container at the path given to the
 * constructor. startRecord must come before stopRecord; a failed start leaves the recorder null,
 * so a later stopRecord does nothing.
 */
package com.privetia.listenjunior.common;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 跟读录音：把麦克风的声音录成 AAC 文件保存到给定路径
 */
public class AudioRecoderUtils {

	private String filePath;
	private MediaRecorder mMediaRecorder;

	public AudioRecoderUtils(String filePath) {
		this.filePath = filePath;
	}

	public void startRecord() {
		try {
			new File(filePath).getParentFile().mkdirs();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.setOutputFile(filePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			mMediaRecorder = null;
		}
	}

	public void stopRecord() {
		if (mMediaRecorder == null) {
			return;
		}
		try {
			mMediaRecorder.stop();
		} catch (Exception e) {
			// stop throws when no usable audio was captured, so the unplayable file is removed.
			new File(filePath).delete();
		}
		mMediaRecorder.release();
		mMediaRecorder = null;
	}
}
