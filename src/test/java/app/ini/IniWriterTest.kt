package app.ini

import org.junit.Assert.assertEquals
import org.junit.Test

class IniWriterTest {
    @Test
    fun writesTheNestedTreeAsText() {
        val ini = IniWriter()
            .set("name", "plain")
            .set("charon.plugins.openssl.fips", "0")
            .setBoolean("charon.install_routes", true)
            .setBoolean("off", null)
            .set("bad name", "x").set("a=b", "x").set(null, "x")
            .set("name", "a\"b\\")
        val text = StringBuilder().also { ini.write(ini.root, it) }.toString()
        assertEquals("name=\"a\\\"b\\\\\"\noff=\ncharon {\ninstall_routes=\"1\"\nplugins {\nopenssl {\nfips=\"0\"\n}\n}\n}\n", text)
    }
}
