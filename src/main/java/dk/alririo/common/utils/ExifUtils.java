/*
 * Copies EXIF metadata from one JPEG onto another through Apache Sanselan. copyExifData reads both
 * files into TiffOutputSets and merges the source's directories into the destination set field by
 * field. It then writes the destination image with the merged metadata to a temp file beside it
 * and swaps that file in. getSanselanOutputSet and getOrCreateExifDirectory supply the sets and
 * the matching directories. Every failure is reported as a false return rather than an exception.
 */
package dk.alririo.common.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public class ExifUtils {

    public static boolean copyExifData(File source, File dest, List<TagInfo> fieldsToIgnore) {
        File writtenFile = null;
        OutputStream out = null;
        try {
            // The temp file is named after dest with .tmp appended, in the same directory.
            final String tmpPath = dest.getAbsolutePath() + ".tmp";

            writtenFile = new File(tmpPath);

            TiffOutputSet sourceSet;
            TiffOutputSet destSet;

            // 73 is 'I', the Intel (little-endian) byte order
            sourceSet = getSanselanOutputSet(source, 73);
            // The destination set falls back to the source's byte order, so a mismatch only arises
            // when dest already has EXIF in the other order. That case returns false before
            // anything is written.
            destSet = getSanselanOutputSet(dest, sourceSet.byteOrder);

            if (sourceSet.byteOrder != destSet.byteOrder) {
                return false;
            } else {
                destSet.getOrCreateExifDirectory();

                final List sourceDirectories = sourceSet.getDirectories();
                for (int i = 0; i < sourceDirectories.size(); i++) {
                    final TiffOutputDirectory mySourceDirecory = (TiffOutputDirectory) sourceDirectories.get(i);
                    // Directories are matched by type. A directory that cannot be added to destSet
                    // is skipped along with all its fields.
                    final TiffOutputDirectory directory = getOrCreateExifDirectory(destSet, mySourceDirecory);
                    if (directory == null) {
                        continue;
                    }
                    final List sourceFields = mySourceDirecory.getFields();
                    for (int j = 0; j < sourceFields.size(); j++) {
                        final TiffOutputField sourceField = (TiffOutputField) sourceFields.get(j);
                        // An ignored tag is removed from the destination as well, so dest keeps no
                        // value for it. Any other tag is replaced by the source's field, and tags
                        // that only dest has stay untouched.
                        if (fieldsToIgnore != null && fieldsToIgnore.contains(sourceField.tagInfo)) {
                            directory.removeField(sourceField.tagInfo);
                        } else {
                            directory.removeField(sourceField.tagInfo);
                            directory.add(sourceField);
                        }
                    }
                }
            }
            out =
                    new BufferedOutputStream(new FileOutputStream(writtenFile));

            // Streams dest's image data, with destSet as its metadata, into the temp file. dest is
            // only read at this step.
            new ExifRewriter().updateExifMetadataLossless(dest, out, destSet);
            out.close();
            // Cleared so that the finally block does not close the stream a second time.
            out = null;

            // Replace the destination with the rewritten temp file. If dest is gone but the rename
            // fails, the temp file is kept, as it then holds the only copy of the image.
            if (dest.delete()) {
                if (writtenFile.renameTo(dest)) {
                    return true;
                }
                writtenFile = null;
            }
        } catch (ImageReadException e) {
            e.printStackTrace();
        } catch (ImageWriteException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignored
                }

            }
            // Runs on every exit, including the early false return. After a successful rename the
            // temp path no longer exists, so nothing is removed.
            if (writtenFile != null && writtenFile.exists()) {
                writtenFile.delete();
            }
        }
        return false;
    }

    /**
     * Returns the file's EXIF as a writable set, or an empty set when it has none. The empty set
     * takes the EXIF header's byte order when an EXIF block exists, and defaultByteOrder
     * otherwise.
     */
    private static TiffOutputSet getSanselanOutputSet(File jpegImageFile,
            int defaultByteOrder) throws IOException, ImageReadException, ImageWriteException {
        TiffOutputSet outputSet = null;
        TiffImageMetadata exif = null;

        IImageMetadata metadata = Sanselan.getMetadata(jpegImageFile);
        JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
        if (null != jpegMetadata) {
            exif = jpegMetadata.getExif();
            if (null != exif) {
                outputSet = exif.getOutputSet();
            }
        }
        if (null == outputSet) {
            int byteOrder;
            if (null != exif) {
                byteOrder = exif.contents.header.byteOrder;
            } else {
                byteOrder = defaultByteOrder;
            }
            outputSet = new TiffOutputSet(byteOrder);
        }
        return outputSet;
    }


    /**
     * Looks up outputSet's directory of the same type and adds an empty one if none exists.
     * Returns null when adding fails.
     */
    private static TiffOutputDirectory getOrCreateExifDirectory(TiffOutputSet outputSet,
            TiffOutputDirectory directory) {
        TiffOutputDirectory outputDirectory =
                outputSet.findDirectory(directory.type);
        if (outputDirectory == null) {
            outputDirectory = new TiffOutputDirectory(directory.type);
            try {
                outputSet.addDirectory(outputDirectory);
            } catch (ImageWriteException e) {
                outputDirectory = null;
            }
        }
        return outputDirectory;
    }
}
