/*
 * Checks the shader sources DefaultShaderProvider returns for every QualityLevel. The first test
 * requires each source, binding.name and binding.key, to have balanced preprocessor conditionals,
 * and binding.name to compute v_diffuseUV from u_diffuseUVTransform. The second requires the
 * "discard;" alpha test in binding.key to come before its last "#ifndef blendedFlag".
 */
package shaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.shader.filters.ShaderBinding;
import assets.AssetRegistry.QualityLevel;
import org.junit.Test;

/** Shader sources per quality level: each vertex source, with the shared chunks pasted in, is whole. */
public class DefaultShaderProviderTest {

    @Test
    public void everyLevelHasBalancedSourcesComputingItsUVs() {
        DefaultShaderProvider provider = new DefaultShaderProvider();
        for (QualityLevel level : QualityLevel.values()) {
            ShaderBinding binding = provider.getShaderSource(level);
            assertEquals(level, binding.provider);
            // Both strings are treated as GLSL source: name is the one searched for the UV line,
            // key the one searched for discard.
            for (String source : new String[] {binding.name, binding.key}) {
                int open = 0;
                // "#ifdef" and "#ifndef" also start with "#if", so all three open a level. "#else"
                // and "#elif" change nothing.
                for (String line : source.split("\n")) {
                    String l = line.trim();
                    if (l.startsWith("#if")) open++;
                    if (l.startsWith("#endif")) open--;
                    // A count below zero means an "#endif" came before any open conditional.
                    assertTrue(level + " closes an #if it never opened", open >= 0);
                }
                assertEquals(level + " leaves an #if open", 0, open);
            }
            assertTrue(binding.name.contains("v_diffuseUV = u_diffuseUVTransform.xy"));
        }
    }

    @Test
    public void everyLevelTestsAlphaBeforeAnUnblendedMaterialIsMadeOpaque() {
        DefaultShaderProvider provider = new DefaultShaderProvider();
        for (QualityLevel level : QualityLevel.values()) {
            String fragment = provider.getShaderSource(level).key;
            int discard = fragment.indexOf("discard;");
            // Requires the discard to exist and to precede the final "#ifndef blendedFlag". A
            // missing discard gives -1 and fails.
            assertTrue(level + " makes the alpha opaque before its alpha test",
                    discard >= 0 && discard < fragment.lastIndexOf("#ifndef blendedFlag"));
        }
    }
}
