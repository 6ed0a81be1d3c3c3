// Stand-in for Brigadier's CommandSyntaxException: unknown or incomplete input, or a bad argument.
package com.mojang.brigadier.exceptions

class CommandSyntaxException(message: String) : Exception(message)
