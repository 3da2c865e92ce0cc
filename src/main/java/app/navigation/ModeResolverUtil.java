/*
 * Loads a plain text file as a RenderInput: parsing fills it from the text read, and building
 * returns it unchanged because it needs no other asset.
 */
package app.navigation;

import app.input.RenderInput;
import app.options.LoadOptions;
import descriptors.AssetKey;

/** Reads a text file into a RenderInput holding its content. */
public class ModeResolverUtil extends Navigator<String, RenderInput, RenderInput, LoadOptions<RenderInput>> {

    public ModeResolverUtil() {
        super(request -> {
            RenderInput input = new RenderInput(new AssetKey(request.fileName, RenderInput.class));
            input.setContent((String) request.input);
            return input;
        }, (data, context) -> data);
    }
}
