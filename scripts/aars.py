#!/usr/bin/env python3
"""Puts the AARs that maven-dependency-plugin copied into target/aars on the class path and links
the app's resources with them through Debian's aapt.

- Each AAR's classes.jar (and libs/*.jar) is unzipped into target/classes; the first copy of a
  class wins, so androidx goes ahead of its com.android.support twins.
- aapt links the manifest, src/main/res, each AAR's res/ (not the com.android.support ones, which
  clash with androidx) and src/main/assets into target/resources.apk, and writes the app's R.java.
- Each library whose AAR has a non-empty R.txt gets an R class with the final ids, in the package
  its AAR's manifest names."""
import os, re, subprocess, sys, zipfile

target = sys.argv[1] if len(sys.argv) > 1 else 'target'
base = os.path.dirname(os.path.abspath(target))
aars = sorted(os.listdir(os.path.join(target, 'aars')), key=lambda n: (n.startswith('com.android.support'), n))
classes = os.path.join(target, 'classes')
gen = os.path.join(target, 'generated-sources', 'r')
os.makedirs(classes, exist_ok=True)
os.makedirs(gen, exist_ok=True)


def unzip_new(jar):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            out = os.path.join(classes, name)
            if name.endswith('/') or os.path.exists(out) or name.startswith('META-INF/'):
                continue
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(z.read(name))


res_dirs, libraries = [], []
for aar in aars:
    out = os.path.join(target, 'aar', aar[:-4])
    with zipfile.ZipFile(os.path.join(target, 'aars', aar)) as z:
        z.extractall(out)
    libs = os.path.join(out, 'libs')
    jars = ['classes.jar'] + (['libs/' + j for j in sorted(os.listdir(libs))] if os.path.isdir(libs) else [])
    for jar in jars:
        if os.path.exists(os.path.join(out, jar)):
            unzip_new(os.path.join(out, jar))
    res = os.path.join(out, 'res')
    if os.path.isdir(res) and not aar.startswith('com.android.support'):
        # aapt v1 reads neither <id name=...> nor a format= on an android: attribute
        for folder, _, files in os.walk(res):
            for name in files:
                path = os.path.join(folder, name)
                if os.path.basename(folder).startswith('values') and name.endswith('.xml'):
                    text = open(path, encoding='utf-8').read()
                    text = re.sub(r'<id name=', '<item type="id" name=', text)
                    text = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s*format="[^"]*"', '', m.group(0)), text)
                    open(path, 'w', encoding='utf-8').write(text)
        res_dirs.append(res)
    r_txt = os.path.join(out, 'R.txt')
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()).group(1)
        libraries.append((package, r_txt))

command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(base, 'src/main/res')]
for res in res_dirs:
    command += ['-S', res]
command += ['-A', os.path.join(base, 'src/main/assets'),
            '-I', '/usr/share/android-framework-res/framework-res.apk',
            '-J', gen, '--output-text-symbols', target, '-F', os.path.join(target, 'resources.apk')]
subprocess.run(command, check=True)

final = {}
for line in open(os.path.join(target, 'R.txt'), encoding='utf-8'):
    kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
    final[(rtype, name)] = (kind, value)
for package, r_txt in libraries:
    if package == 'xu.two.tv.app':
        continue
    types = {}
    for line in open(r_txt, encoding='utf-8'):
        kind, rtype, name = line.split(' ', 3)[:3]
        if (rtype, name) in final:
            types.setdefault(rtype, {})[name] = final[(rtype, name)]
    java = ['package %s;' % package, '', 'public final class R {']
    for rtype, entries in sorted(types.items()):
        java.append('  public static final class %s {' % rtype)
        for name, (kind, value) in sorted(entries.items()):
            java.append('    public static final %s %s = %s;' % (kind, name, value))
        java.append('  }')
    java.append('}')
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8').write('\n'.join(java) + '\n')
