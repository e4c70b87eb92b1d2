// Part of the host stand-in: it plays the Mixin loader for one kind of injection, an @Inject at HEAD, and only
// where the host itself calls the target method (the HUD frame). The host transforms no class; before it calls
// the target it calls the handlers that the mod's mixin configs inject at that method's head, on an instance of
// the mixin class (a handler that reads the target's own fields would see nothing: none of the handlers played
// here does).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.impl.Loader;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class MixinHeads {
    private static List<Class<?>> mixins;

    private MixinHeads() {}

    /** Runs the HEAD injections into {@code target.method}; true when one of them cancelled the call. */
    static boolean run(Object target, String method, Object... args) {
        CallbackInfo ci = new CallbackInfo(method, true);
        for (Class<?> mixin : mixins()) {
            if (!targets(mixin).contains(Type.getInternalName(target.getClass()))) continue;
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null || !Arrays.asList(inject.method()).contains(method)
                        || !"HEAD".equals(inject.at()[0].value())) continue;
                Object[] withCi = Arrays.copyOf(args, args.length + 1);
                withCi[args.length] = ci;
                try {
                    handler.setAccessible(true);
                    handler.invoke(Modifier.isStatic(handler.getModifiers()) ? null : instance(mixin), withCi);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(mixin.getName() + "." + handler.getName(), e);
                }
            }
        }
        return ci.isCancelled();
    }

    /** The mixin classes listed in the configs fabric.mod.json names. */
    private static synchronized List<Class<?>> mixins() {
        if (mixins != null) return mixins;
        List<Class<?>> out = new ArrayList<>();
        for (JsonElement entry : Loader.INSTANCE.modJson().getAsJsonArray("mixins")) {
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
            JsonObject config = read(name);
            String pkg = config.get("package").getAsString();
            for (String list : new String[] {"mixins", "client", "server"}) {
                if (!config.has(list)) continue;
                for (JsonElement m : config.getAsJsonArray(list)) {
                    try {
                        out.add(Class.forName(pkg + "." + m.getAsString(), false, MixinHeads.class.getClassLoader()));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException("mixin " + m + " of " + name, e);
                    }
                }
            }
        }
        mixins = out;
        return out;
    }

    private static JsonObject read(String resource) {
        try (InputStream in = MixinHeads.class.getClassLoader().getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("mixin config " + resource, e);
        }
    }

    /** The internal names of the classes the mixin's @Mixin names (the annotation is kept only in the class file). */
    private static List<String> targets(Class<?> mixin) {
        List<String> out = new ArrayList<>();
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(Type.getInternalName(mixin) + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!"Lorg/spongepowered/asm/mixin/Mixin;".equals(descriptor)) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    out.add(value instanceof Type t ? t.getInternalName() : ((String) value).replace('.', '/'));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        } catch (Exception e) {
            throw new IllegalStateException("mixin " + mixin.getName(), e);
        }
        return out;
    }

    /** An instance of the (abstract) mixin class: a subclass with only a constructor, defined beside it. */
    private static Object instance(Class<?> mixin) throws ReflectiveOperationException {
        String superName = Type.getInternalName(mixin);
        ClassWriter cw = new ClassWriter(0);
        cw.visit(Opcodes.V21, Opcodes.ACC_PUBLIC | Opcodes.ACC_SYNTHETIC, superName + "$HostApplied", null, superName, null);
        MethodVisitor init = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(1, 1);
        init.visitEnd();
        cw.visitEnd();
        Class<?> applied;
        try {
            applied = Class.forName(mixin.getName() + "$HostApplied", false, mixin.getClassLoader());
        } catch (ClassNotFoundException e) {
            applied = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(cw.toByteArray());
        }
        return applied.getDeclaredConstructor().newInstance();
    }
}
