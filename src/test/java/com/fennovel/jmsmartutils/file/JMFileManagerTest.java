package com.fennovel.jmsmartutils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JMFileManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsCopiesMovesAndDeletesFoldersWithContent() throws IOException {
        String root = tmp.getRoot().getPath();
        File a = new File(root, "a.txt");
        try (FileWriter w = new FileWriter(a)) {
            w.write("hello");
        }
        assertTrue(JMFileManager.createDirectory(root + "/sub"));
        assertEquals(new HashSet<>(Arrays.asList(a.getAbsolutePath(), root + "/sub")),
                new HashSet<>(JMFileManager.getFileList(root)));
        assertTrue(JMFileManager.getFileList(a.getPath()).isEmpty());

        assertTrue(JMFileManager.copyFile(a.getPath(), root + "/sub/deep/b.txt"));
        assertEquals(5, new File(root, "sub/deep/b.txt").length());
        assertTrue(JMFileManager.reNameFile(a.getPath(), root + "/moved/a.txt"));
        assertFalse(a.exists());

        assertTrue(JMFileManager.deleteFile(root + "/sub"));
        assertFalse(new File(root, "sub").exists());
        assertFalse(JMFileManager.deleteFile(root + "/sub"));
    }
}
