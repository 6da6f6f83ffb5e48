package com.privetia.listenjunior;

import android.content.Context;

import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts stubs/Server.java (the server stand-in) on a free port of this machine, for the tests. */
public class StubServer implements AutoCloseable {

	public final File folder;
	public final String url;
	private final Process process;

	/** Starts the stand-in on a new folder; accountLines are "username password points", written before start. */
	public StubServer(String... accountLines) throws Exception {
		folder = Files.createTempDirectory("stand-in").toFile();
		StringBuilder accounts = new StringBuilder();
		for (String line : accountLines) {
			String[] a = line.split(" ");
			accounts.append(a[0]).append('\t').append(CommonUtil.getMD5Pwd(a[1])).append('\t').append(a[2]).append('\n');
		}
		Files.write(new File(folder, "accounts.txt").toPath(), accounts.toString().getBytes(StandardCharsets.UTF_8));
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		url = "http://127.0.0.1:" + port;
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Server.java",
				String.valueOf(port), folder.getPath()).inheritIO().start();
		for (int i = 0; i < 100; i++) {
			try {
				((HttpURLConnection) new URL(url + "/").openConnection()).getResponseCode();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the stand-in did not start");
	}

	/** Points the app at url, as Start's --server does: the saved host, the backup and the hosts a failure switches to. */
	public static void pointAppAt(Context ctx, String url) {
		PrefUtil.save_URL_IP_USE(ctx, url);
		Constant.URL_IP = Constant.URL_IP_OTHER = Constant.URL_IP_FIRST = Constant.URL_IP_BACKUP = Constant.URL_IP_THIRD = url;
	}

	/** Puts a served file of the given size under the URL path. */
	public File addFile(String path, long size) throws Exception {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(size);
		}
		return file;
	}

	@Override
	public void close() {
		process.destroy();
	}
}
