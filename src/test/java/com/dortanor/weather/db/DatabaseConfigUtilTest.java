/*
 * Regenerates the config by deleting res/raw/ormlite_config.txt, running DatabaseConfigUtil.main
 * and comparing the result with the shipped bytes; finally writes the shipped bytes back whether
 * or not the run succeeds.
 */
package com.dortanor.weather.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Runs the tool from the project root, as the README does, and restores the shipped file. */
public class DatabaseConfigUtilTest {

    @Test
    public void writesTheShippedConfig() throws Exception {
        Path file = Paths.get("res/raw/ormlite_config.txt");
        byte[] shipped = Files.readAllBytes(file);
        try {
            // The file is deleted first, so the assertion passes only if main writes it anew.
            Files.delete(file);
            DatabaseConfigUtil.main(new String[0]);
            assertEquals(withoutDate(shipped), withoutDate(Files.readAllBytes(file)));
        } finally {
            Files.write(file, shipped);
        }
    }

    private static String withoutDate(byte[] config) {
        // Drops the generation timestamp line, which differs on every run.
        return new String(config, StandardCharsets.UTF_8).replaceAll("# generated on .*\n", "");
    }
}
