/*
 * Streams every file entry of each .aar's nested classes.jar into the paired class folder, keeping
 * entry paths.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Copies the classes of each AAR's classes.jar into a class folder: args are pairs (aar folder, class folder). */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        // A trailing unpaired argument is ignored, so three args process one pair.
        for (int i = 0; i + 1 < args.length; i += 2) {
            File[] aars = new File(args[i]).listFiles((d, n) -> n.endsWith(".aar"));
            // listFiles gives null when the path is not a readable directory.
            if (aars == null) continue;
            Path out = Paths.get(args[i + 1]);
            for (File aar : aars) {
                try (ZipFile zip = new ZipFile(aar)) {
                    ZipEntry jar = zip.getEntry("classes.jar");
                    if (jar == null) continue;
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(jar))) {
                        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                            // The manifest is left out of the class folder.
                            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                            Path target = out.resolve(e.getName());
                            Files.createDirectories(target.getParent());
                            // Same-named entries from later AARs overwrite earlier ones, and copy
                            // stops at the current entry's end.
                            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
