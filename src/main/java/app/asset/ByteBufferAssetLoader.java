/*
 * Model loader whose input is the whole file as a little-endian ByteBuffer. Parsing is left to the
 * navigator, and texture dependencies come from InnerAssetLoader's material scan.
 */
package app.asset;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.navigation.Navigator;
import app.options.LoadOptions;
import cache.RenderOutput;

public class ByteBufferAssetLoader<DataType extends RenderOutput,
        P extends LoadOptions<DataType>> extends AbstractAssetLoader.InnerAssetLoader {

    public ByteBufferAssetLoader(FileHandleResolver fileResolver, Class dataType,
                                 Navigator parser, LoadOptions defaultParameters, boolean cached) {
        super(fileResolver, dataType, parser, defaultParameters, cached);
    }

    @Override
    public Object parseInput(FileHandle fileHandle, LoadOptions config) {
        // Little-endian order makes the bytes 01 00 read as the short 1.
        return ByteBuffer.wrap(fileHandle.readBytes()).order(ByteOrder.LITTLE_ENDIAN);
    }
}
